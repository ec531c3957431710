/*
 * Encodes and decodes a SEQUENCE of three context-tagged parts, 0xA0, 0xA1 and 0xA2. The first two
 * are left out on write when their OID equals textConstant50, the default the constructor gives
 * the head part. Each part is written into its own writer and wrapped under its tag, and the
 * tagged parts are then wrapped under 0x30. On read, each part is recognised by its leading tag
 * byte, its tagged envelope is read with a plain BaseCodec, and the envelope's value is decoded
 * into a fresh part object.
 */
package app.text;

public class TaggedContainer extends ObjectIdentifier {

    public SigningHeader headPart = new SigningHeader();
    public Session midPart = new Session();
    public SigningHeader tailPart = new SigningHeader();

    public TaggedContainer() {
        this.offset = 0x30; // Constructed (Type 16: SEQUENCE)
        this.headPart.oid.value = FrameTypes.textConstant50;
    }

    /**
     * This empty override means completion triggers no action in this class.
     */
    @Override public void onComplete() {}

    @Override
    public void writeTo(BitWriter writer) {
        BitWriter tmp = new BitWriter();
        String defaultVal = FrameTypes.textConstant50;

        // Part 1
        if (!headPart.oid.value.equals(defaultVal)) {
            BitWriter p = new BitWriter();
            headPart.writeTo(p);
            p.flags = 0xA0;
            tmp.writeBytes(p.encode());
        }

        // Part 2
        if (!midPart.state.oid.value.equals(defaultVal)) {
            BitWriter p = new BitWriter();
            midPart.writeTo(p);
            p.flags = 0xA1;
            tmp.writeBytes(p.encode());
        }

        // Part 3
        BitWriter p3 = new BitWriter();
        tailPart.writeTo(p3);
        p3.flags = 0xA2; // Mandatory
        tmp.writeBytes(p3.encode());

        tmp.flags = this.offset;
        writer.writeBytes(tmp.encode());
    }

    @Override
    public int readContent(byte[] b, int off) {
        int cur = off;

        // Read Part 1 (Optional)
        if ((b[cur] & 0xFF) == 0xA0) {
            BaseCodec p = new BaseCodec();
            p.offset = 0xA0;
            cur = p.readValue(b, cur);
            headPart = new SigningHeader();
            headPart.decode(p.value);
        }

        // Read Part 2 (Optional)
        if (readUnsignedByte(b, cur) == 0xA1) {
            BaseCodec p = new BaseCodec();
            p.offset = 0xA1;
            cur = p.readValue(b, cur);
            midPart = new Session();
            midPart.decode(p.value);
        }

        // Read Part 3
        if (readUnsignedByte(b, cur) == 0xA2) {
            BaseCodec p = new BaseCodec();
            p.offset = 0xA2;
            cur = p.readValue(b, cur);
            tailPart = new SigningHeader();
            tailPart.decode(p.value);
        }

        // The element is marked complete whichever tagged parts were present. The returned offset
        // points just past the last part read.
        this.complete = true;
        return cur;
    }

}
