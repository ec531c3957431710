/*
 * Derives keyLength bits from password and salt. Each output block starts from salt plus a
 * four-byte block number. Iterated MACs keyed with the password are XORed together to form the
 * block, and the blocks are then concatenated and cut to length. For example, a 256-bit key with a
 * 160-bit digest gives dlen 32 and hLen 20, so 2 blocks are built (40 bytes) and 32 are returned.
 */
package app.text;

public class Pbkdf2 {

    /**
     * Underlying digest algorithm for the PRF processor.
     */
    public String digestName = StringLookup.decodeLabelFour(0, 8, 23);
    public int iterations;
    public byte[] password = new byte[0];
    public byte[] salt = new byte[0];
    public int keyLength;
    public byte[] output;

    public static byte[] EMPTY_BYTES = new byte[0];

    public byte[] deriveKey() {
        String digester = digestName;
        int dkLen = keyLength;
        int iter = iterations;
        // Converts keyLength from bits to bytes.
        int dlen = dkLen / 8;

        AbstractPayload mac = ServiceFactory.instance.getLocator(digester);
        byte[] pw = password;
        byte[] salt1 = salt;

        // digest length in bytes
        int hLen = mac.digestBits / 8;

        output = new byte[dlen];

        double maxLen = Math.pow(2, 32) - 1;
        double maximum = maxLen * hLen;
        // Caps the output at (2^32 - 1) blocks of hLen bytes each.
        if (dlen > maximum) {
            throw new ProtocolException(null, 200, StringDecoder.unscrambleString("", 8, 20, 118));
        }

        // A null password or salt is treated as empty.
        if (pw == null) {
            pw = EMPTY_BYTES;
        }
        if (salt1 == null) {
            salt1 = EMPTY_BYTES;
        }

        // number of digest-sized blocks needed to cover the key
        int l = (dlen / hLen) + (dlen % hLen > 0 ? 1 : 0);
        byte[] dek = new byte[l * hLen];
        for (int i = 0, os = 0; i < l; i++, os += hLen) {
            byte[] ti = new byte[salt1.length + 4];
            System.arraycopy(salt1, 0, ti, 0, salt1.length);
            // 1-based block index appended big-endian
            ti[salt1.length + 0] = (byte) ((i + 1 & 0xFF000000) >> 24);
            ti[salt1.length + 1] = (byte) ((i + 1 & 0x00FF0000) >> 16);
            ti[salt1.length + 2] = (byte) ((i + 1 & 0x0000FF00) >> 8);
            ti[salt1.length + 3] = (byte) ((i + 1 & 0x000000FF) >> 0);
            byte[] ui1 = new byte[mac.digestBits / 8];
            int j = 0;
            for (; j < iter; j++) {
                // For HmacMac, reset clears initialized, which setData requires before it accepts
                // the password key.
                mac.reset();
                mac.setData(pw);
                mac.update(ti, 0, ti.length);
                mac.digest = mac.doFinal();
                byte[] toSrc = ti;
                int ti_offset = 0;
                byte[] tmp = new byte[ti.length];
                ti = tmp;
                System.arraycopy(toSrc, ti_offset, ti, 0, tmp.length);
                // Each round's digest becomes the next round's input, while ui1 collects the XOR
                // of every round.
                ti = mac.digest;

                for (int k = 0; k < ui1.length; k++) {
                    ui1[k] ^= ti[k];
                }
            }
            System.arraycopy(ui1, 0, dek, os, ui1.length);
        }
        System.arraycopy(dek, 0, output, 0, output.length);
        return output;
    }
}
