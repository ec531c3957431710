package app.text;

public class AuthenticatedCipher extends BaseConfig {

    // Writes long (8 bytes) to byte array (big-endian, most significant byte first)
    public static void writeLong(long value, byte[] out, int offset) {
        for (int k = 7; k >= 0; k--) {
            out[offset + k] = (byte)(value & 0xFF);
            value >>>= 8;
        }
    }

    // Creates FlagReader with the given key, feeds in iv, aad, data and finalBlock, and returns the output.
    // The state passed to the reader depends on the key size (16, 24 or any other).
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] aad, byte[] data, byte[] finalBlock, int keySize) {
        FlagReader flagReader = new FlagReader(null, new Object());
        flagReader.setState((( keySize == 16 )?13:(( keySize == 24 )?14:15)));
        flagReader.eofReached = false;

        flagReader.buffer2.setKey(key);
        flagReader.process(iv, false);
        flagReader.process(aad, false);
        flagReader.process(data, false);
        return flagReader.process(finalBlock, true);
    }

    // Throws an exception if KeyMaterial has missing fields or wrong length IV
    public final void validateParams(byte[] iv, KeyMaterial params, boolean keyPairGeneration) {
        if (!keyPairGeneration) {
            if (params.cipherMode.rethrowPending()) {
                if (params.secret.identifier.length() > 0) {
                    throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 95, 102, 105));
                }
            } else if (!params.cipherMode.allowsStreams() && (params.secret.identifier.length() <= 0)) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 197, 66, 5));
            }

            if (params.publicExponent.identifier.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 263, 55, 112));
            }

            if (params.privateExponent.identifier.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 318, 64, 26));
            }

            if (params.prime.identifier.length() <= 0) {
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 382, 71, 8));
            }
        }

        if (iv == null || params.cipherMode.blockSize() != iv.length) {
            throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 453, 82, 20));
        }
    }
}
