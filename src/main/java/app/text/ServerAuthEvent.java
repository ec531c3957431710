/*
 * Carries a server certificate with its subject, issuer and status, plus an accepted flag that
 * starts false.
 */
package app.text;

import java.util.EventObject;

public class ServerAuthEvent extends EventObject {
    public byte[] certificate = null;
    public String subject = null;
    public String issuer = null;
    public String status = null;
    public boolean accepted = false;

    public ServerAuthEvent(Object source) {
        super(source);
    }
}
