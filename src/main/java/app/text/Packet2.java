/*
 * Wraps a SignedData certificate together with a ByteStore that ArmorUtils.attach fills from the
 * certificate's sequence first part value. An instance can start from an existing object or from
 * raw bytes.
 */
package app.text;

public class Packet2
{
    // The private key that goes with the certificate, when a bundle has one.
    public CertificateHolder holder;
    public ByteStore store;
    public SignedData certificate;

    public Packet2(final SignedData certificate) {
        this.store = null;
        this.certificate = certificate;
        ArmorUtils.attach(this.store = new ByteStore(), this.certificate.sequence.firstPart.value);
    }

    public Packet2(final byte[] buf) {
        this.certificate = null;
        this.store = null;
        this.certificate = new SignedData();
        this.store = new ByteStore();
        // Decoding must come first, because attach reads the decoded sequence.
        this.certificate.decode(buf);
        ArmorUtils.attach(this.store, this.certificate.sequence.firstPart.value);
    }

    public byte[] toBytes() {
        return (this.certificate == null) ? LineConstants.EMPTY_BYTES : this.certificate.toByteArray();
    }
}
