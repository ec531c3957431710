package app.text;

public class DerSequence extends BaseCodec {
    public byte[] payload;
    public String name;

    public DerSequence() { offset = 0x30; }

    @Override
    public void writeTo(BerEncoder enc) {
        BerEncoder inner = new BerEncoder();

        inner.flags = 0x30;
        inner.writeString(StringConstants.textConstant14);
        inner.writeString(name);

        BerEncoder outer = new BerEncoder();
        outer.flags = 0x30;
        outer.writeBytes(inner.encode());
        outer.writeBitString(payload, 3);

        enc.writeBytes(outer.encode());
    }
}
