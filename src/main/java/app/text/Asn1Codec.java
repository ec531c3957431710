package app.text;

public class Asn1Codec extends BaseCodec {
    public EmptyRecord2 header = new EmptyRecord2();
    public TaggedNode buffer = new TaggedNode(160);

    public Asn1Codec() {
        offset = 0x30;
    }

    @Override
    public void writeTo(BerEncoder enc) {
        BerEncoder inner = new BerEncoder();
        inner.writeInteger(BerEncoder.oidBytes(header.name), 6);
        buffer.writeTo(inner);
        inner.flags = offset;
        enc.writeBytes(inner.encode());
    }

    @Override
    public int readContent(byte[] data, int stop) {
        int pos = header.readValue(data, stop);
        if (!header.complete) return pos;

        if (header.name.equals(StringConstants.textConstant35)) {
            pos = buffer.decodeWith(data, pos, new EmptyGroup());
            if (!buffer.complete) return pos;
        } else {
            new AppException(null, 224, ThreeDsUtils.unscrambleString("", 159, 44, 27) + this.header.name);
        }
        return finishContent(data, pos);
    }
}
