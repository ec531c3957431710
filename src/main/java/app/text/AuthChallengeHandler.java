/*
 * Wires an ACS client into AppLogger's shared session when built; doChallenge then registers the
 * listener, sets that session's deadline and opens the challenge screen, so both methods work on
 * the same session object.
 */
package app.text;

import android.app.Activity;

import app.cookie.Transaction;
import exceptions.ChallengeTypeException;
import status.ChallengeStatusListener;

/**
 * A transaction of AppLogger.createTransaction: its ACS client (an SslEventRelay on the session) talks to the ACS
 * at host, under the protocol version hostHeader names.
 */
public class AuthChallengeHandler implements Transaction {
    public AuthChallengeHandler(String host, String hostHeader) {
        SupportSession session = AppLogger.INSTANCE.session;
        SslEventRelay client = new SslEventRelay();
        client.host = session;
        client.engine.setHostName(host);
        client.engine.messageVersion = hostHeader;
        // The client carries the same transaction id as the session's engine.
        client.engine.transactionId = session.engine.core.transactionId;
        session.client = client;
    }

    @Override
    public void doChallenge(Activity activity, ChallengeStatusListener listener, int timeoutMinutes) {
        AppLogger logger = AppLogger.INSTANCE;
        logger.ensureInitialized();
        logger.getReporter().delegate = listener;
        SupportSession session = logger.session;
        // Deadline in epoch milliseconds at 60000 per minute: timeoutMinutes 5 gives now plus
        // 300000.
        session.deadline = System.currentTimeMillis() + 60000L * timeoutMinutes;
        if (ChallengeActivity.submitChallenge(null)) {
            try {
                activity.startActivity(StringDecoder.buildChallengeIntent(session, activity));
            } catch (ChallengeTypeException e) {
                // A ChallengeTypeException from building the intent is reported through the logger
                // as error 5 and not thrown to the caller.
                logger.reportRuntimeError(new CryptoWrapperException(new EngineException(5, e.getMessage())));
            }
        }
    }
}
