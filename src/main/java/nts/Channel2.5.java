package nts;

public class Channel2 {

    public static EcKeyData createSession(int type) throws CryptoException {
        EcKeyData result;

        if (BaseSession.DEBUG_ENABLED) {
            if (type != 3 && type != 4) {
                SignatureVerifier verifier = new SignatureVerifier(
                        IntTextCodec.formatInts(0, 5, 25));
                // Reads the static field, which makes sure its class is loaded
                Object cached = EcKeyData.firstString2;
                verifier.counter = type;
                result = (EcKeyData) verifier.acquireKey(true);
            } else {
                throw new CryptoException(
                        StringDecoder.unscrambleString("", 1192, 34, 25));
            }
        } else {
            CipherCore cipher = new CipherCore();
            cipher.params.encodedLength = type;
            result = cipher.generate(true);
        }

        return result;
    }
}
