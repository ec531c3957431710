/*
 * Writes an inner 0x30 block holding a fixed string and the label looked up for name. It then adds
 * payload as a bit string after that block and wraps both in an outer 0x30 block.
 */
package app.text;

public class DerSequence extends BaseCodec {
    public byte[] payload;
    public String name;

    public DerSequence() { offset = 0x30; }

    @Override
    public void writeTo(BitWriter enc) {
        BitWriter inner = new BitWriter();

        inner.flags = 0x30;
        inner.writeString(StringConstants.textConstant14);
        inner.writeString(EcKeyData.labelFor(EcKeyData.indexOfName(name)));

        BitWriter outer = new BitWriter();
        outer.flags = 0x30;
        outer.writeBytes(inner.encode());
        outer.writeBitString(payload, 3);

        enc.writeBytes(outer.encode());
    }
}
