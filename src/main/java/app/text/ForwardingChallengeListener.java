/*
 * Forwards each challenge status callback to a delegate listener and does nothing when the
 * delegate is null. Each forwarding call catches NullPointerException and logs its message instead
 * of letting it escape. protocolError, runtimeError and timedout log details before forwarding,
 * while completed first runs TamperGuard.checkEnvironment(1).
 */
package app.text;

import status.ChallengeStatusListener;

import event.CompletionEvent;
import event.RuntimeErrorEvent;

public class ForwardingChallengeListener implements ChallengeStatusListener {
    /**
     * May be null; each callback copies it to a local before testing, so the null check and the
     * call use the same reference.
     */
    public ChallengeStatusListener delegate;

    public ForwardingChallengeListener(ChallengeStatusListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancelled() {
        try {
            ChallengeStatusListener target = this.delegate;
            if (target != null) {
                target.cancelled();
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; any other exception from the delegate reaches
            // the caller.
            AppLogger.INSTANCE.logDefault(e.getMessage());
        }
    }

    @Override
    public void completed(CompletionEvent completionEvent) {
        // Runs outside the try, so anything it throws stops the event from reaching the delegate.
        TamperGuard.checkEnvironment(1);
        try {
            ChallengeStatusListener target = this.delegate;
            if (target != null) {
                target.completed(completionEvent);
            }
        } catch (NullPointerException e) {
            AppLogger.INSTANCE.logDefault(e.getMessage());
        }
    }

    @Override
    public void protocolError(event.ProtocolErrorEvent protocolErrorEvent) {
        AppLogger.INSTANCE.logDefault(StringDecoder.unscrambleString("", 8, 15, 75) + protocolErrorEvent.getErrorMessage());
        try {
            ChallengeStatusListener target = this.delegate;
            if (target != null) {
                target.protocolError(protocolErrorEvent);
            }
        } catch (NullPointerException e) {
            AppLogger.INSTANCE.logDefault(e.getMessage());
        }
    }

    @Override
    public void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
        // Code and message are joined by an empty string, so they appear directly adjacent in the
        // log.
        AppLogger.INSTANCE.logDefault(StringDecoder.unscrambleString("", 23, 13, 47) + runtimeErrorEvent.getErrorCode() + "" + runtimeErrorEvent.getErrorMessage());
        try {
            ChallengeStatusListener target = this.delegate;
            if (target != null) {
                target.runtimeError(runtimeErrorEvent);
            }
        } catch (NullPointerException e) {
            AppLogger.INSTANCE.logDefault(e.getMessage());
        }
    }

    @Override
    public void timedout() {
        AppLogger.INSTANCE.logDefault(StringDecoder.unscrambleString("", 0, 8, 19));
        try {
            ChallengeStatusListener target = this.delegate;
            if (target != null) {
                target.timedout();
            }
        } catch (NullPointerException e) {
            AppLogger.INSTANCE.logDefault(e.getMessage());
        }
    }
}
