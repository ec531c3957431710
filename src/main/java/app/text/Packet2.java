package app.text;

public class Packet2
{
    // The private key that goes with the certificate, when a bundle has one.
    public CertificateHolder holder;
    public ByteStore store;
    public SignedData buffer;

    public Packet2(final SignedData buffer) {
        this.store = null;
        this.buffer = buffer;
        ArmorUtils.attach(this.store = new ByteStore(), this.buffer.sequence.firstPart.value);
    }

    public Packet2(final byte[] buf) {
        this.buffer = null;
        this.store = null;
        this.buffer = new SignedData();
        this.store = new ByteStore();
        this.buffer.decode(buf);
        ArmorUtils.attach(this.store, this.buffer.sequence.firstPart.value);
    }

    public byte[] toBytes() {
        return (this.buffer == null) ? LineConstants.EMPTY_BYTES : this.buffer.toByteArray();
    }
}
