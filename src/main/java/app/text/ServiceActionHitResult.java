package app.text;

/** The name MetaTable gives the PKCS#12 PFX, Asn1Decoder. */
public class ServiceActionHitResult extends Asn1Decoder {
    public void parse(byte[] data) {
        decode(data);
    }
}
