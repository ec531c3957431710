package app.text;

/** Reads the EC or EdDSA key of a certificate context (StringDecoder.createHeadersFrom). */
public class ByteStreamSession {
    public static EcKeyData parseDocument(Directory context) {
        return (EcKeyData) (context.getTypeCode() == 4 ? CryptoUtil.parseDirect(context)
                : CryptoUtil.parseStandard(context));
    }
}
