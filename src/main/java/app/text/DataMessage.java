/*
 * Message subtype whose text form reports its data length and its contents decoded as ASCII.
 */
package app.text;

public class DataMessage extends Message3
{

    public DataMessage()
    {
        size = 1L;
    }

    @Override
    public String toString()
    {
        // The label text comes from unscrambleString calls placed around the length and the
        // decoded data.
        String s = StringDecoder.unscrambleString("", 869, 23, 52) + data.length + StringDecoder.unscrambleString("", 892, 23, 73) + AsciiCodec.decode(data) + "";
        return "" + s;
    }
}
