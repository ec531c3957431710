package com.nsoftware.ipworks3ds.sdk.core;

/** The out-of-band challenge: the cardholder confirms in another app, then continues here. */
public class ClientOutOfBandChallengeListener extends NativeChallengeScreen {

    /** Whether the ACS's additional OOB text, when it sends one, replaces the info text. */
    public boolean a = true;

    @Override
    public void submit() {
        finishWithResult(null, null, this, 0);
    }
}
