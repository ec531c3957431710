package nts;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Channel2 {

    public static byte[] deriveKey(String name, byte[] password, byte[] salt, int iterations, int keyLength) {
        try {
            String upperName = name.toUpperCase();
            // Uses the JCE SecretKeyFactory when the flag is set, the built-in PBKDF2 otherwise
            if (RuntimeFlags.DEBUG_ENABLED) {
                if (salt.length < 16) {
                    throw new CryptoException(StringDecoder.unscrambleString("", 1803, 104, 121) + salt.length + StringDecoder.unscrambleString("", 1907, 7, 91));
                }
                try {
                    if (password.length < 14) {
                        throw new CryptoException(StringDecoder.unscrambleString("", 1914, 117, 115) + password.length + StringDecoder.unscrambleString("", 2031, 7, 39));
                    }
                    if (!AsciiCodec.isAscii(password)) {
                        throw new CryptoException(StringDecoder.unscrambleString("", 2038, 39, 71));
                    }
                    String decoded = AsciiCodec.decode(password);
                    return SecretKeyFactory.getInstance(StringDecoder.unscrambleString("", 2077, 10, 105) + upperName, StringDecoder.unscrambleString("", 2087, 6, 24)).generateSecret(new PBEKeySpec(decoded.toCharArray(), salt, iterations, keyLength * 8)).getEncoded();
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else {
                Pbkdf2 pbkdf2 = new Pbkdf2();
                pbkdf2.algorithm = upperName;
                pbkdf2.keyLength = keyLength * 8;
                pbkdf2.password = password;
                pbkdf2.iterations = iterations;
                pbkdf2.salt = salt;
                return pbkdf2.deriveKey();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

}
