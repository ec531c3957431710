/*
 * Event from a source carrying an int status, starting at 0, and a message, starting null.
 */
package app.text;

import java.util.EventObject;

public class StatusEvent2 extends EventObject {
    public int status = 0;
    public String message = null;

    public StatusEvent2(Object source) {
        super(source);
    }
}
