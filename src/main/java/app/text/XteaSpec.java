/*
 * Static helpers convert between bytes and big-endian ints and run a forward round loop on an
 * eight-byte block. The instance part configures a component with a 64-bit block, a 128-bit key
 * and 64 rounds, draws random keys and IVs, and passes its settings to engine objects.
 */
package app.text;

public class XteaSpec extends BaseComponent {


    static public int readInt(byte[] input, int offset) {
        // The shift sign-extends the byte, so the mask keeps only its eight bits; the same applies
        // to the other three lines.
        int b1 = (int)(input[offset] << 24) & 0xff000000;
        int b2 = (int)(input[offset+1] << 16) & 0x00ff0000;
        int b3 = (int)(input[offset+2] << 8) & 0x0000ff00;
        int b = (int)(input[offset+3]) & 0x000000ff;
        return b1 | b2 | b3 | b;
    }
    static public void writeInt(int val, byte[] buf, int pos) {
        buf[pos] = (byte)(val >>> 24);
        buf[pos+1] = (byte)(val >>> 16);
        buf[pos+2] = (byte)(val >>> 8);
        buf[pos+3] = (byte)(val);
    }
    static public void bytesToInts(byte[] inBuf, int[] stateBuf) {
        for (int i = 0; i < 4; i++) {
            // Reads 16 bytes as four big-endian ints, so inBuf needs at least 16 bytes and
            // stateBuf at least 4 slots.
            stateBuf[i] = readInt(inBuf, 4 * i);
        }
    }
    //
    // Runs the rounds over the first eight bytes of inBuf in place.
    // Both variants step the sum forward; op only selects the mixing formula.
    //
    static public void xteaProcess(byte[] inBuf, int[] key, int rounds, int op) {
        int v0, v1, sum, delta = 0x9E3779B9;
        v0 = readInt(inBuf, 0);
        v1 = readInt(inBuf, 4);
        // With rounds zero or below, both loops are skipped and the eight bytes are written back
        // unchanged.
        int n = rounds;
        // The two formulas group differently: op 0 adds v1 to the right shift before the XOR,
        // while any other op adds v1 after XORing both shifts, so they give different results for
        // the same input.
        if (op == 0) {
            sum = 0;
            while(n > 0) {
                // The first key index uses the low two bits of sum before delta is added, and the
                // second uses bits 11 and 12 after it is added.
                v0 += (v1 << 4) ^ ((v1 >>> 5) + v1) ^ (key[sum&3] + sum);
                sum += delta;
                v1 += (v0 << 4) ^ ((v0 >>> 5) + v0) ^ (key[(sum>>>11) & 3] + sum);
                n--;
            }
        } else {
            sum = 0;
            while(n > 0) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (key[sum&3] + sum);
                sum += delta;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (key[(sum>>>11) & 3] + sum);
                n--;
            }
        }
        writeInt(v0, inBuf, 0);
        writeInt(v1, inBuf, 4);
    }

    public XteaSpec() {
        super();
        keySizes = new IntTriple[] {
            new IntTriple(128, 128, 0)
        };
        ivSizes = new IntTriple[] {
            new IntTriple(64, 64, 0)
        };
            roundCount = 64;
            ivBits = 64;
            blockBits = 64;

            keyBits = 128;
            rounds = 1;
            parallelism = 1;
    }
    /**
     * Field initializers run right after super() and before the constructor body, so the 64 set
     * there is the value that stands.
     */
    public int roundCount = 0;
    public int prefixLength = 0;

    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
        return new XteaCipher(key, iv, rounds, parallelism, roundCount, prefixLength, blockBits);
    }
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        return new BlockCipher2(key, iv, rounds, parallelism, roundCount, prefixLength, blockBits);
    }
    public void generateKey() { setKey(SecureRandomSource.randomBytes(keyBits/8)); }
    public void generateIv() { setIv(SecureRandomSource.randomBytes(ivBits/8)); }
}
