package status;

import event.CompletionEvent;
import event.ProtocolErrorEvent;
import event.RuntimeErrorEvent;

/** What the host app is told about a challenge's end. */
public interface ChallengeStatusListener {

    void completed(CompletionEvent completionEvent);

    void cancelled();

    void timedout();

    void protocolError(ProtocolErrorEvent protocolErrorEvent);

    void runtimeError(RuntimeErrorEvent runtimeErrorEvent);
}
