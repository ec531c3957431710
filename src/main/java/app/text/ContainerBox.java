package app.text;

import java.util.Vector;

public class ContainerBox extends Message2 {
    public int paddingSize = 0;
    public int count = 0;
    public byte[] payload2 = null;
    public Vector children = new Vector();
    public PacketSender context;

    public ContainerBox(PacketSender context) {
        this.context = context;
    }

    @Override
    public void parse(byte[] data) {
        super.parse(data);

        BitBuffer reader = new BitBuffer(payload);
        int contentSize = size;
        int headerLength = 4;
        if ((minorVersion & 8) == 8) {
            if (payload == null || payload.length < 1) {
                throw new IllegalArgumentException("Invalid frame length");
            }
            paddingSize = reader.readByte() & 255;
            contentSize--;
            contentSize -= paddingSize;
            headerLength++;
        }

        contentSize -= 4;
        if (payload == null || contentSize < 0 || contentSize > payload.length - headerLength) {
            throw new IllegalArgumentException("Invalid frame length");
        }

        // Read item count
        count = reader.readInt() & 0x7FFFFFFF;

        payload2 = reader.readBytes(contentSize);
        children = ChunkReader2.decodeHeaders(payload2, 0, payload2.length, context);
    }

    @Override
    public byte[] toBytes() {
        BitBuffer writer = new BitBuffer();
        if (paddingSize > 0) {
            writer.writeByte((byte) paddingSize);
            minorVersion |= 8;
        }

        writer.writeInt(count);
        writer.writeBytes(payload2);
        if (paddingSize > 0) {
            writer.writeBytes(new byte[paddingSize]);
        }

        majorVersion = 5;
        payload = writer.toByteArray();

        return super.toBytes();
    }
}
