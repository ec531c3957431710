package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;

import app.text.ChallengeActivity;

/** The out-of-band challenge: the cardholder confirms in another app, then continues here. */
public class ClientOutOfBandChallengeListener extends ChallengeActivity {

    /** Whether the ACS's additional OOB text, when it sends one, replaces the info text. */
    public boolean a = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setupChallengeView(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(null, null, ClientOutOfBandChallengeListener.this, 0);
            }
        });
    }
}
