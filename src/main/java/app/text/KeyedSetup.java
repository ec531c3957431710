/*
 * Message whose payload is raw key bytes. parse keeps those bytes and decodes keySchedule from
 * them with params. toBytes writes only keyBytes back, so changes to keySchedule are not
 * serialized.
 */
package app.text;

import java.util.Vector;

public class KeyedSetup
    extends Message2
{
    public byte[] keyBytes = null;
    public Vector keySchedule = new Vector();
    public PacketSender params;

    public KeyedSetup(PacketSender param)
    {
        super();
        params = param;
    }

    @Override
    public void parse(byte[] bytes)
    {
        super.parse(bytes);
        keyBytes = new BitBuffer(payload).readRemaining();
        keySchedule = ChunkReader2.decodeHeaders(keyBytes, 0, size, params);
    }

    @Override
    public byte[] toBytes()
    {
        BitBuffer out = new BitBuffer();
        
        out.writeBytes(keyBytes);
        
        // majorVersion and payload are set before super.toBytes, which encodes them.
        majorVersion = 9;
        payload = out.toByteArray();
        
        return super.toBytes();
    }

}
