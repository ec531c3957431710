/*
 * Configures a 64-bit block cipher with a 128-bit key and provides its static arithmetic: 16-bit
 * multiplication and inversion modulo 65537, big-endian word access, key expansion, inverted
 * subkeys for decryption and the eight-round block transform. Key and IV generation draw random
 * bytes sized by keyBits and ivBits, and the two build methods pass key, IV and the configured
 * sizes to separate encrypt and decrypt engine classes.
 */
package app.text;

/**
 * A block cipher with 128-bit keys and 64-bit blocks.
 */
public class IdeaCipher2 extends BaseComponent {
    
    public IdeaCipher2() {
        super();
        keySizes = new IntTriple[] { new IntTriple(128, 128, 0) };
        ivSizes = new IntTriple[] { new IntTriple(64, 64, 0) };
        ivBits = 64;
        blockBits = 64;
        keyBits = 128;
        rounds = 1;
        parallelism = 1;
    }
    
    // Multiplicative inverse modulo 65537 (extended Euclid); 0 and 1 are returned unchanged.
    public static short inverse(final short val) {
        // 0 stands for 65536, which is congruent to -1 and so its own inverse. Example: for 2 the
        // loop ends with x = -32768, corrected to 32769, and 2 * 32769 = 65538 = 1 mod 65537.
        final int intVal = ((int)val) & 0xFFFF;
        if(intVal <= 1) {
            return val;
        }
        final int zahlenkreis = 65537;
        int y = 0;
        int x = 1;
        int genau = zahlenkreis;
        int genau1 = intVal;
        while(true) {
            int lastStripPos = genau % genau1;
            int q = genau / genau1;
            if(lastStripPos == 0) {
                break;
            }
            genau = genau1;
            genau1 = lastStripPos;
            lastStripPos = y - (q * x);
            y = x;
            x = lastStripPos;
        }
        return (short)((x < 0 ? (x + zahlenkreis) : x) & 0xFFFF);
    }
    
    // Multiplication modulo 65537, where 0 stands for 65536.
    public static short multiply(final short a, final short b) {
        // Subtracting 1 maps 0 to 65535, so product2 equals (aa+1)*(bb+1) with factors in
        // 1..65536; it may pass the int range, but the low 32 bits stay exact and are read
        // unsigned below.
        final int aa = ((a & 0xFFFF) - 1) & 0xFFFF;
        final int bb = ((b & 0xFFFF) - 1) & 0xFFFF;
        final int product2 = (aa*bb) + aa + bb + 1;
        final long product = product2 & 0xFFFF;
        final long index = (product2 >>> 16) & 0xFFFF;
        // hi*65536 + lo is congruent to lo - hi, and 1 is added (65537 mod 65536) when that is not
        // positive. Example: 0 times 2 gives 0x20000, lo 0, hi 2, result 65535, which is 131072
        // mod 65537.
        return (short)((product - index + (product > index ? 0 : 1)) & 0xFFFF);
    }
    
    public static short readShort(final byte[] bs, final int offs) {
        return (short)(((bs[offs] << 8) & 0xFF00) | (bs[offs + 1] & 0xFF));
    }
    
    public static void writeShort(final short s, final byte[] out, final int offset) {
        out[offset] = (byte)(s >>> 8);
        out[offset + 1] = (byte)(s);
    }
    
    // Transforms the 8-byte block at the start of data in place with the subkeys in ek:
    // eight rounds followed by the output transformation.
    public static void cryptBlock(
            final byte[] data,
            final short[] ek) {
        short in0 = readShort(data, 0);
        short in1 = readShort(data, 2);
        short in2 = readShort(data, 4);
        short in3 = readShort(data, 6);
        int ki = 0;
        for(int round = 8; round > 0; --round) {
            
            in0 = multiply(in0, ek[ki++]);
            in1 = (short)(in1 + ek[ki++]);
            in2 = (short)(in2 + ek[ki++]);
            in3 = multiply(in3, ek[ki++]);
            final short a1_2 = (short)(in0 ^ in2);
            final short a1_3 = (short)(in1 ^ in3);
            final short a1 = multiply(a1_2, ek[ki++]);
            final short a2 = (short)(a1 + a1_3);
            final short a3 = multiply(a2, ek[ki++]);
            final short a4 = (short)(a1 + a3);
            in0 = (short)(in0 ^ a3);
            // The two middle words trade places after each round.
            final short swapped = (short)(in1 ^ a4);
            in1 = (short)(in2 ^ a3);
            in2 = swapped;
            in3 = (short)(in3 ^ a4);
        }
        
        writeShort(multiply(in0, ek[ki++]), data, 0);
        // Reading in2 before in1 undoes the swap made at the end of the last round.
        writeShort((short)(in2 + ek[ki++]), data, 2);
        writeShort((short)(in1 + ek[ki++]), data, 4);
        writeShort(multiply(in3, ek[ki++]), data, 6);
    }
    
    // Builds the decryption subkeys from the key bytes.
    public static void invertKey(final byte[] in, final short[] out) {
        final short[] t = new short[52];
        expandKey(in, t);
        out[48] = inverse(t[0]);
        out[49] = (short)(-t[1] & 0xFFFF);
        out[50] = (short)(-t[2] & 0xFFFF);
        out[51] = inverse(t[3]);
        int ins = 4;
        // Groups are written in reverse round order: multiplicative keys become their inverses,
        // additive keys their negations, and the two keys of the multiply-add step are copied
        // unchanged.
        for(int rI = 48 - 6; rI >= 0; rI -= 6) {
            out[rI + 4] = t[ins++];
            out[rI + 5] = t[ins++];
            out[rI] = inverse(t[ins++]);
            // The middle additive pair is swapped for the inner rounds but kept in place for the
            // first and last group, matching the unswap in cryptBlock's output step.
            if(rI > 0) {
                out[rI + 2] = (short)(-t[ins++] & 0xFFFF);
                out[rI + 1] = (short)(-t[ins++] & 0xFFFF);
            }
            else {
                out[1] = (short)(-t[ins++] & 0xFFFF);
                out[2] = (short)(-t[ins++] & 0xFFFF);
            }
            out[rI + 3] = inverse(t[ins++]);
        }
    }
    
    // Fills out with the key words, then with words derived by 25-bit rotations of earlier ones.
    public static void expandKey(final byte[] in, final short[] out) {
        for(int i = 0; i < out.length; ++i) {
            
            if(i < in.length / 2) {
                out[i] = readShort(in, i * 2);
            }
            else {
                // Word i joins the low 7 bits of one word and the high 9 bits of the next from the
                // previous group of eight, a 25-bit rotation of the 128-bit key. Example: out[8] =
                // out[1] << 9 | out[2] >>> 7, while out[15] wraps to out[0] and out[1].
                out[i] = (short)(((out[(i + 1) % 8 != 0 ? i - 7 : i - 15] & 0xFFFF) << 9)
                    | ((out[(i + 2) % 8 < 2 ? i - 14 : i - 6] & 0xFFFF) >>> 7));
            }
        }
    }
    
    @Override
    public CipherTransform2 buildDecryptEngine(final byte[] key, final byte[] iv) {
        return new IdeaCipher(key, iv, rounds, parallelism, blockBits);
    }
    
    @Override
    public void generateKey() {
        super.setKey(SecureRandomSource.randomBytes(keyBits / 8));
    }
    
    @Override
    public CipherTransform2 buildEncryptEngine(final byte[] key, final byte[] iv) {
        return new IdeaCipher3(key, iv, rounds, parallelism, blockBits);
    }
    
    @Override
    public void setKey(final byte[] keyy) {
        super.setKey(keyy);
    }
    
    @Override
    public void generateIv() {
        setIv(SecureRandomSource.randomBytes(ivBits / 8));
    }
}
