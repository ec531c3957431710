/*
 * Runs a socket handshake on its own thread and then reports the outcome to the connection while
 * holding the connection's lock. On success it reports a null error. On IOException it reports a
 * ProtocolException with code 13003 whose message ends with the exception's own text. The shared
 * flags array is passed through unchanged on both paths.
 */
package app.text;

import java.io.IOException;

public class HandshakeThread
extends Thread {

    public final SocketConnection connection;
    public final boolean[] flags;

    public HandshakeThread(SocketConnection connection, boolean[] flags) {
        this.connection = connection;
        this.flags = flags;
    }

    @Override
    public void run() {
        try {
            connection.sslSocket.startHandshake();
            synchronized (connection.lock) {
                connection.reportHandshake(null, flags);
            }
        } catch (IOException e) {
            synchronized (connection.lock) {
                String msg = StringDecoder.unscrambleString("", 649, 38, 74) + e.getMessage() + "";
                ProtocolException ex = new ProtocolException(null, 13003, msg);
                connection.reportHandshake(ex, flags);
            }
        }
    }
}
