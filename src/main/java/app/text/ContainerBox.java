/*
 * Parses and rebuilds a frame whose payload holds an optional pad-length byte, a 31-bit promised
 * stream id, a header block and zero padding. The header block is decoded into children by
 * ChunkReader2 with the stored PacketSender context. parse relies on super.parse to fill payload,
 * size and the flag bits in minorVersion.
 */
package app.text;

import java.util.Vector;

public class ContainerBox extends Message2 {
    public int paddingSize = 0;
    public int promisedStreamId = 0;
    public byte[] headerBlock = null;
    public Vector children = new Vector();
    public PacketSender context;

    public ContainerBox(PacketSender context) {
        this.context = context;
    }

    @Override
    public void parse(byte[] data) {
        super.parse(data);

        BitBuffer reader = new BitBuffer(payload);
        // Example: size 20 with flag 8 and pad 5 gives content 20-1-5-4 = 10 and header length 5,
        // so the payload needs at least 15 bytes.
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

        // Read the promised stream id
        promisedStreamId = reader.readInt() & 0x7FFFFFFF;

        // The mask clears the top bit of the stream id, and the header block is exactly the
        // computed content length, which leaves the trailing padding unread.
        headerBlock = reader.readBytes(contentSize);
        children = ChunkReader2.decodeHeaders(headerBlock, 0, headerBlock.length, context);
    }

    @Override
    public byte[] toBytes() {
        BitBuffer writer = new BitBuffer();
        if (paddingSize > 0) {
            writer.writeByte((byte) paddingSize);
            minorVersion |= 8;
        }

        writer.writeInt(promisedStreamId);
        writer.writeBytes(headerBlock);
        if (paddingSize > 0) {
            // Padding goes out as that many zero bytes after the header block.
            writer.writeBytes(new byte[paddingSize]);
        }

        // majorVersion and payload are set before delegating so the outer encoding uses them.
        majorVersion = 5;
        payload = writer.toByteArray();

        return super.toBytes();
    }
}
