/*
 * Record of kind 0 that carries a byte payload, which starts empty, and sets flags to 192. setup
 * writes the header and then the length-prefixed payload. It then encrypts from the start offset
 * with the connection's readTimer and stores the byte count in length.
 */
package app.text;

public class KeyedRecord extends TaggedRecord
{
    
    public byte[] payload;
    
    public KeyedRecord()
    {
        payload = LineConstants.EMPTY_BYTES;
        flags = 192;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.unscrambleString("", 83, 14, 60));
        appendItems(sb);
        sb.append(StringDecoder.unscrambleString("", 97, 8, 36) + ByteFormat.format(payload) + "");
        sb.append(StringDecoder.unscrambleString("", 105, 8, 35) + number + "");
        appendBody(sb);
        return sb.toString();
    }
    
    @Override
    public void setup(ReadResultImpl readResultImpl, SslConnection sslConnection)
    {
        int i = readResultImpl.position;
        writeTo(readResultImpl);
        readResultImpl.writeLength(payload);
        // i is the position before writeTo, so encryption covers the whole record.
        writeEncrypted(readResultImpl, i, sslConnection.readTimer);
        length = readResultImpl.position - i;
    }
    
    @Override
    public int getKind()
    {
        return 0;
    }
}
