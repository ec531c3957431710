/*
 * An event that carries a status text, null until a sender sets it.
 */
package app.text;

import java.util.EventObject;

public class StatusEvent extends EventObject {
    public String status = null;

    public StatusEvent(Object source) {
        super(source);
    }
}
