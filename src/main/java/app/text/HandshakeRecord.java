/*
 * Record made of an identifier header followed by a body whose decoder is chosen by the header
 * value. Writing serializes the header and then the body into a scratch writer, sets that writer's
 * flags to offset, and copies the encoded bytes into the target. Reading decodes the header first
 * and returns the current position early whenever the header or body is still incomplete, so it
 * can be called again once more input arrives.
 */
package app.text;

public class HandshakeRecord extends BaseCodec
{
    public ObjectIdentifier header = new ObjectIdentifier();
    public ChunkBuffer body = new ChunkBuffer(160);
    
    public HandshakeRecord()
    {
        // Sets the inherited offset to 48; writeTo later copies this value into the scratch
        // writer's flags.
        this.offset = 48;
    }

    @Override
    public void writeTo(BitWriter target)
    {
        BitWriter tempWriter = new BitWriter();
        
        header.writeTo(tempWriter);
        body.writeTo(tempWriter);
        
        tempWriter.flags = offset;
        target.writeBytes(tempWriter.encode());
    }

    @Override
    public int readContent(byte[] source, int offset)
    {
        offset = header.readValue(source, offset);
        if (!header.complete)
            return offset;
        
        // Only two header values are accepted, each with its own body decoder; any other value
        // raises ProtocolException with the header value appended to the message.
        if (header.value.equals(FrameTypes.textConstant47))
        {
            offset = body.decodeWith(source, offset, new CipherParamsEncoder());
            if (!body.complete)
                return offset;
        }
        else if (header.value.equals(FrameTypes.textConstant48))
        {
            offset = body.decodeWith(source, offset, new ByteArrayRecord());
            if (!body.complete)
                return offset;
        }
        else
        {
            throw new ProtocolException(null, 224, StringDecoder.unscrambleString("", 908, 44, 14) + header.value);
        }
        
        return finishContent(source, offset);
    }
}
