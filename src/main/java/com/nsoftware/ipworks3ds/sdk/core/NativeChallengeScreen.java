package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;

import app.text.ChallengeActivity;

/** A challenge screen that ChallengeActivity builds from the challenge; submit is what its button does. */
public abstract class NativeChallengeScreen extends ChallengeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setupChallengeView(this, this, view -> submit());
    }

    /** Sends the cardholder's answer. */
    public abstract void submit();
}
