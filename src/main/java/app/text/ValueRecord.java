/*
 * Record of kind 1 with flags 224 and no payload. setup writes the header, encrypts it from its
 * start offset using the connection's readRetryTimer, and sets length to the bytes written.
 */
package app.text;

public class ValueRecord extends TaggedRecord
{
    
    public ValueRecord()
    {
        flags = 224;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.unscrambleString("", 169, 14, 98));
        appendItems(sb);
        sb.append(StringDecoder.unscrambleString("", 183, 8, 50) + number + "");
        appendBody(sb);
        return sb.toString();
    }
    
    @Override
    public void setup(ReadResultImpl readResultImpl, SslConnection sslConnection)
    {
        int i = readResultImpl.position;
        writeTo(readResultImpl);
        writeEncrypted(readResultImpl, i, sslConnection.readRetryTimer);
        // Example: position 10 before and 25 after gives a length of 15.
        length = readResultImpl.position - i;
    }
    
    @Override
    public int getKind()
    {
        return 1;
    }
}
