package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;

import app.text.ChallengeActivity;

/** The information screen: the cardholder reads it and continues. */
public class ClientInformationListener extends ChallengeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setupChallengeView(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(null, null, ClientInformationListener.this, 0);
            }
        });
    }
}
