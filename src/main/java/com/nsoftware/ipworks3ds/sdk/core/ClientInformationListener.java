package com.nsoftware.ipworks3ds.sdk.core;

/** The information screen: the cardholder reads it and continues. */
public class ClientInformationListener extends NativeChallengeScreen {

    @Override
    public void submit() {
        finishWithResult(null, null, this, 0);
    }
}
