/*
 * Tagged record holding an array of longs. It renders the array as text and, in setup, writes the
 * base record and then each value as a 4-byte unsigned field, storing the writer's final position
 * as length.
 */
package app.text;

public class LongArrayBlock extends TaggedRecord
{
    public long[] values = null;
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.unscrambleString("", 53, 14, 69));
        appendItems(sb);
        sb.append(StringDecoder.unscrambleString("", 67, 16, 26));
        
        // values starts as null, so both this loop and the one in setup need it to be assigned
        // first.
        for (int i = 0; i < values.length; i++)
        {
            sb.append(i > 0 ? "" : "");
            sb.append(AsciiCodec.encodeLong(values[i], 4));
        }
        
        sb.append("");
        return sb.toString();
    }

    @Override
    public void setup(ReadResultImpl target, SslConnection connection)
    {
        writeTo(target);
        
        for (int i = 0; i < values.length; i++)
            target.writeUnsigned(values[i], 4);
        
        length = target.position;
    }
}
