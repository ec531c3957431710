/*
 * Holds a record's label, text, size, primary value, two vectors named keys and values, and raw
 * bytes. The constructor starts size at zero and both vectors empty, and points primaryValue and
 * raw at the same LineConstants.EMPTY_BYTES reference.
 */
package app.text;

import java.util.Vector;

public class RecordBuffer extends BaseConfig
{
    public String label = "";
    public String text = "";
    public int size;
    public byte[] primaryValue;
    public Vector keys;
    public Vector values;
    public byte[] raw;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public RecordBuffer()
    {
        this.size = 0;
        this.primaryValue = LineConstants.EMPTY_BYTES;
        this.keys = new Vector();
        this.values = new Vector();
        this.raw = LineConstants.EMPTY_BYTES;
    }
}
