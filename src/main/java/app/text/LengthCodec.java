package app.text;

/** The name Asn1Decoder (a PKCS#12 PFX) gives its ContentInfo, CipherRecordLayer. */
public class LengthCodec extends CipherRecordLayer {
}
