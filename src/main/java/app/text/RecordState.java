/*
 * Holds four byte builders and a Vector of records. currentState always clears lastBuffer first.
 * It then returns the newest record cast to DualState, or null when no record has been added.
 */
package app.text;

import java.util.Vector;

public class RecordState
extends BaseConfig {
    public ByteBuilder readBuffers = new ByteBuilder();
    public ByteBuilder writeBuffers = new ByteBuilder();
    public ByteBuilder sendQueue = new ByteBuilder();
    public ByteBuilder lastBuffer = new ByteBuilder();
    public Vector records = new Vector();

    public RecordState() {
    }

    public DualState currentState() {
        this.lastBuffer.clear();
        if (this.records.size() == 0) {
            return null;
        }
        return (DualState)this.records.lastElement();
    }
}
