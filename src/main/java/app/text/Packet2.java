package app.text;

public class Packet2
{
    public ByteStore store;
    public AsnTaggedInputStream buffer;

    public Packet2(final AsnTaggedInputStream buffer) {
        this.store = null;
        this.buffer = buffer;
        ArmorUtils.attach(this.store = new ByteStore(), this.buffer.sequence.content.data);
    }

    public Packet2(final byte[] buf) {
        this.buffer = null;
        this.store = null;
        this.buffer = new AsnTaggedInputStream();
        this.store = new ByteStore();
        this.buffer.load(buf);
        ArmorUtils.attach(this.store, this.buffer.sequence.content.data);
    }

    public byte[] toBytes() {
        return (this.buffer == null) ? LineConstants.EMPTY_BYTES : this.buffer.encode();
    }
}
