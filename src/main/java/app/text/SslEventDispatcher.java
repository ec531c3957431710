/*
 * Passes SSL events from a worker thread, such as the handshake's, to the connection's thread
 * through public fields guarded by the connection's lock. A poster fills the fields, sets an event
 * code and waits. dispatchPendingEvent reads and clears the code, sends the stored fields to the
 * matching ConfigEntry callback, and notifies every waiter so the poster can resume.
 * notifyServerAuth posts event 3 this way.
 */
package app.text;

public class SslEventDispatcher {
    public ConfigEntry connection;
    public Object lock;
    public Object owner;
    /**
     * Zero means nothing is pending; codes 2 to 8 each select one callback in
     * dispatchPendingEvent.
     */
    public int eventType;
    public String status;
    public String subject;
    public String issuer;
    public byte[] certificateBytes;
    /**
     * Held by reference, so a value the listener writes into it is visible to the caller of
     * notifyServerAuth after it returns.
     */
    public boolean[] accepted;
    public ProtocolException sslError;
    public Object pendingData;
    public String targetName;

    public SslEventDispatcher(ConfigEntry connection) {
        this.connection = connection;
        // Sharing the connection's lock puts posters, the dispatcher and the connection on one
        // monitor.
        lock = connection.lock;
    }

    public void dispatchPendingEvent() {
        synchronized(lock) {
            int type = eventType;
            // Resetting before dispatch keeps an event from firing twice and is the change a
            // waiting poster checks for.
            eventType = 0;

            // Zero and unknown codes reach default and only trigger the notifyAll below.
            switch(type) {
                case 2:
                    connection.fireSSLStatus(status);
                    break;
                case 3:
                    connection.fireSSLServerAuthentication(certificateBytes, subject, issuer, status, accepted);
                    break;
                 case 4:
                     connection.onWarning(sslError);
                     break;
                 case 5:
                    connection.onError(sslError);
                    break;
                case 6:
                    {
                        ConfigEntry target = connection;
                        ProtocolException error = sslError;
                        Object eventOwner = this.owner;
                        Object data = pendingData;
                        // Ignore events whose owner is no longer the current one
                        if (target.state.owner != eventOwner) {
                            break;
                        }
                        String message;
                        ProtocolException reportedError;
                        // Only a non-null error is passed to recordError before lastError is read;
                        // otherwise the branches differ only in the message.
                        if (error != null) {
                            target.recordError(error);
                            message = StringDecoder.unscrambleString("",
                                    5280, 22, 23);
                            reportedError = target.lastError;
                        } else {
                            message = StringDecoder.unscrambleString("",
                                    5302, 23, 21);
                            reportedError = target.lastError;
                        }
                        target.reportError(message, reportedError);
                        target.handleCallbackError(error, eventOwner, data, true);
                        break;
                    }
                case 7:
                    connection.reportError(targetName, sslError);
                    break;
                case 8:
                    connection.complete(sslError);
                    break;
                default:
                    break;
            }
            // Wakes every thread waiting on the lock, including a poster looping until eventType
            // changes.
            lock.notifyAll();
        }

    }


    // Posts the server's certificate (event 3) from the handshake's thread, and waits until the connection's
    // thread has handed it to the listener, which may set accepted[0].
    public void notifyServerAuth(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
        synchronized(lock) {
            certificateBytes = certificate;
            this.subject = subject;
            this.issuer = issuer;
            this.status = status;
            this.accepted = accepted;
            eventType = 3;
            lock.notifyAll();
            // Waiting releases the lock so the dispatcher can run; the loop re-checks after each
            // wake-up and ends only once eventType has been reset.
            while (eventType == 3) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Interruption ends the wait with a ProtocolException, possibly before the
                    // listener has set accepted[0].
                    throw new ProtocolException(e, ProtocolException.messageOf(e));
                }
            }
        }
    }
}
