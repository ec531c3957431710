package nts;

public class Channel2 {

    public Object delegate = null;

    public boolean transform(byte[] buffer, byte[] key, String mode, boolean counterMode, String padding,
                             int tagLength, boolean final_) {
        try {
            // When strict checking is on, the mode is validated and counter mode is refused
            if (RuntimeFlags.strict) {
                validateMode(mode);
                if (counterMode) {
                    throw new CryptoSecurityException(StringDecoder.decode("",
                            703, 45, 83));
                }
            }
            return ((CipherEngine3) delegate).verify(buffer, key, mode, counterMode, padding, tagLength, final_);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
