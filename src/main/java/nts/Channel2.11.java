package nts;

public class Channel2 {
    public int index = -1;
    public Object delegate = null;

    public void dispatch(EcKeyData keyData) throws CryptoException {
        index = 22;
        // Choose the implementation, then pass it the key data.
        if (BaseSession.DEBUG_ENABLED) {
            int len = keyData.encodedLength;
            if (len == 3 || len == 4) {
                throw new CryptoException(StringDecoder.unscrambleString("", 1152, 34, 34));
            }
            delegate = new CipherWrapper3();
        } else {
            delegate = new CryptoWrapper();
        }
        ((Response) delegate).setKey(keyData);
    }

}
