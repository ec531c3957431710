/*
 * Hashes bytes streamed in through the ByteSink calls. writeString must come first, since it
 * creates the digest, which is null until then. writeBytes feeds chunks, and the last chunk stores
 * the finished hash for toByteArray.
 */
package app.text;

public class KeyedCipher implements ByteSink {
    public JcaDigest digest;
    public byte[] result = new byte[0];

    @Override
    public Object clone() {
        KeyedCipher copy = new KeyedCipher();

        try {
            // The copy gets a cloned digest and a fresh empty result; a null digest fails here and
            // is rewrapped below.
            copy.digest = (JcaDigest) digest.clone();
            return copy;
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    @Override
    public void close() {
        digest.reset();
    }

    @Override
    public void writeString(String tag) {
        // Known tags are mapped to an algorithm name; anything else is used as given
        String algorithm = tag;
        if (StringDecoder.unscrambleString("", 0, 6, 58).equals(tag)) {
            algorithm = StringDecoder.unscrambleString("", 6, 7, 58);
        } else if (StringDecoder.unscrambleString("", 13, 6, 18).equals(tag)) {
            algorithm = StringDecoder.unscrambleString("", 19, 7, 110);
        } else if (StringDecoder.unscrambleString("", 26, 6, 31).equals(tag)) {
            algorithm = StringDecoder.unscrambleString("", 32, 7, 77);
        } else if (StringDecoder.unscrambleString("", 39, 6, 13).equals(tag)) {
            algorithm = StringDecoder.unscrambleString("", 45, 7, 46);
        }

        // Replaces any earlier digest, so calling this again restarts hashing with the new
        // algorithm.
        digest = new JcaDigest(algorithm, null);
        digest.reset();
    }

    @Override
    public void writeBytes(byte[] chunk, int offset, int length, boolean isLast) {
        if (isLast) {
            digest.update(chunk, offset, length);
            result = digest.doFinal();
        } else {
            digest.update(chunk, offset, length);
        }
    }

    @Override
    public byte[] toByteArray() {
        // Stays an empty array until a chunk with isLast set has been written.
        return result;
    }
}
