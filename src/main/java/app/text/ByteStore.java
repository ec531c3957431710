package app.text;

/** What Packet2 keeps beside its certificate: the certificate's TBSCertificate content. */
public class ByteStore {
    public byte[] data = LineConstants.EMPTY_BYTES;
}
