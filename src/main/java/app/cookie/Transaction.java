package app.cookie;

import android.app.Activity;

import status.ChallengeStatusListener;

/** One 3-D Secure transaction, as AppLogger.createTransaction hands it out. */
public interface Transaction {

    /**
     * Runs the challenge: asks the ACS for the first challenge and shows it over the activity. The listener is told
     * how it ends; after timeoutMinutes the challenge ends as timed out.
     */
    void doChallenge(Activity activity, ChallengeStatusListener listener, int timeoutMinutes);
}
