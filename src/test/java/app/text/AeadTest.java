package app.text;

import static app.text.DigestTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jcajce.spec.AEADParameterSpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/**
 * Each AEAD cipher through its settings object: createEncryptor gives ciphertext and tag, createDecryptor gives the
 * data back and refuses a changed tag or ciphertext. Output is compared with javax.crypto (the JDK's provider, or
 * Bouncy Castle's where the JDK lacks the mode) or with a published vector.
 */
public class AeadTest {
    private static final Provider BC = new BouncyCastleProvider();

    static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (seed + 29 * i + (i >> 2));
        }
        return b;
    }

    static byte[] concat(byte[][] parts) {
        return ByteArrays.concat(parts[0], parts[1]);
    }

    /**
     * The bytes up to each split go through processBlock, from where the last call stopped (its return value); the
     * rest through doFinal. An engine that holds its input back (CCM) gives all of its output with doFinal.
     */
    private static byte[] run(CipherTransform2 engine, byte[] data, int... splits) {
        byte[] out = new byte[data.length];
        int taken = 0;
        for (int split : splits) {
            taken += engine.processBlock(data, taken, split - taken, out, taken);
        }
        byte[] last = engine.doFinal(data, taken, data.length - taken);
        if (last.length == data.length) {
            return last;
        }
        System.arraycopy(last, 0, out, taken, last.length);
        return out;
    }

    /** Ciphertext and tag. */
    private static byte[][] seal(AeadCipherBase spec, byte[] key, byte[] nonce, byte[] aad, byte[] data, int... splits) {
        ContentHolder engine = spec.createEncryptor(key, nonce, aad);
        return new byte[][] {run(engine, data, splits), engine.getContent()};
    }

    /** The data comes back; with one bit of the ciphertext or of the tag changed, decryption is refused. */
    static void assertOpens(AeadCipherBase spec, byte[] key, byte[] nonce, byte[] aad, byte[][] sealed, byte[] data, int... splits) {
        assertArrayEquals(data, run(spec.createDecryptor(key, nonce, aad, sealed[1]), sealed[0], splits));
        for (byte[] part : sealed) {
            part[part.length / 2] ^= 4;
            try {
                run(spec.createDecryptor(key, nonce, aad, sealed[1]), sealed[0], splits);
                fail("changed " + (part == sealed[0] ? "ciphertext" : "tag") + " accepted");
            } catch (Exception refused) {
                assertTrue(refused.toString(), refused instanceof ProtocolException || refused instanceof CryptoException);
            }
            part[part.length / 2] ^= 4;
        }
    }

    static byte[] jce(String transform, Provider provider, String alg, byte[] key, AlgorithmParameterSpec params, byte[] aad, byte[] data) throws Exception {
        Cipher c = provider == null ? Cipher.getInstance(transform) : Cipher.getInstance(transform, provider);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), params);
        c.updateAAD(aad);
        return c.doFinal(data);
    }

    @Test
    public void aesGcmMatchesJce() throws Exception {
        byte[] key = bytes(32, 1);
        byte[] aad = bytes(20, 2);
        byte[] data = bytes(45, 3);
        // the default 96-bit tag with a 12-byte IV (the first counter block), then a 128-bit tag with a 16-byte IV
        // (hashed into the first counter block)
        for (int[] sizes : new int[][] {{12, 96}, {16, 128}}) {
            GcmOps spec = new GcmOps();
            if (sizes[1] != 96) {
                spec.setIvBits(sizes[1]);
            }
            byte[] nonce = bytes(sizes[0], 4);
            byte[][] sealed = seal(spec, key, nonce, aad, data, 10);
            assertArrayEquals(jce("AES/GCM/NoPadding", null, "AES", key, new GCMParameterSpec(sizes[1], nonce), aad, data), concat(sealed));
            assertOpens(spec, key, nonce, aad, sealed, data, 10);
        }
    }

    @Test
    public void aesCcmMatchesRfc3610() {
        // RFC 3610 packet vector #1: 13-byte nonce, 8 bytes of AAD, 23 bytes of data, 8-byte tag
        byte[] key = hex("c0c1c2c3c4c5c6c7c8c9cacbcccdcecf");
        byte[] nonce = hex("00000003020100a0a1a2a3a4a5");
        byte[] aad = hex("0001020304050607");
        byte[] data = hex("08090a0b0c0d0e0f101112131415161718191a1b1c1d1e");
        CcmCipher spec = new CcmCipher();
        spec.setMacSize(64);
        byte[][] sealed = seal(spec, key, nonce, aad, data, 8);
        assertArrayEquals(hex("588c979a61c663d2f066d0c2c0f989806d5f6b61dac38417e8d12cfdf926e0"), concat(sealed));
        assertOpens(spec, key, nonce, aad, sealed, data, 8);
    }

    @Test
    public void aesOcbMatchesRfc7253AndBouncyCastle() throws Exception {
        // RFC 7253 appendix A: 8 bytes of AAD and of data, 128-bit tag
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        byte[] nonce = hex("bbaa99887766554433221101");
        byte[] eight = hex("0001020304050607");
        OcbCipher spec = new OcbCipher();
        spec.setIvLength(128);
        byte[][] sealed = seal(spec, key, nonce, eight, eight, 0);
        assertArrayEquals(hex("6820b3657b6f615a5725bda0d3b4eb3a257c9af1f8f03009"), concat(sealed));
        assertOpens(spec, key, nonce, eight, sealed, eight, 0);
        // a 15-byte nonce shares its block's first byte with the tag length (96 bits here); two blocks and a part
        byte[] longNonce = bytes(15, 5);
        byte[] aad = bytes(21, 6);
        byte[] data = bytes(37, 7);
        spec.setIvLength(96);
        byte[][] sealed15 = seal(spec, key, longNonce, aad, data, 16);
        assertArrayEquals(jce("AES/OCB/NoPadding", BC, "AES", key, new AEADParameterSpec(longNonce, 96), aad, data), concat(sealed15));
        assertOpens(spec, key, longNonce, aad, sealed15, data, 16);
    }

    @Test
    public void aesOcbTakesWholeBlocksAndLeavesTheRestForTheNextCall() {
        // processBlock returns the whole blocks it took; the rest goes again with the next call or doFinal
        byte[] key = bytes(16, 1);
        byte[] nonce = bytes(12, 2);
        byte[] aad = bytes(7, 3);
        byte[] data = bytes(53, 4);
        byte[][] whole = seal(new OcbCipher(), key, nonce, aad, data, 0);
        byte[][] split = seal(new OcbCipher(), key, nonce, aad, data, 5, 21, 40);
        assertArrayEquals(concat(whole), concat(split));
        assertOpens(new OcbCipher(), key, nonce, aad, split, data, 5, 21, 40);
    }

    @Test
    public void chaCha20Poly1305MatchesJce() throws Exception {
        byte[] key = bytes(32, 8);
        byte[] nonce = bytes(12, 9);
        byte[] aad = bytes(13, 10);
        byte[] data = bytes(70, 11);
        AesGcm spec = new AesGcm();
        byte[][] sealed = seal(spec, key, nonce, aad, data, 10);
        assertArrayEquals(jce("ChaCha20-Poly1305", null, "ChaCha20", key, new IvParameterSpec(nonce), aad, data), concat(sealed));
        assertOpens(spec, key, nonce, aad, sealed, data, 10);
    }

    @Test
    public void platformAeadChecksTheTagLengthAndStopsAtItsHiddenNames() {
        AesModeCipher spec = new AesModeCipher("", null);
        try {
            // the platform version check reads a system property whose name is hidden
            spec.createEncryptor(bytes(16, 1), bytes(12, 2), bytes(4, 3));
            fail();
        } catch (NullPointerException stopped) {
            // expected
        }
        // given under the name the look-up returns, the version is checked (6 or lower refused); the transform
        // name is hidden too
        String versionProperty = StringDecoder.unscrambleString("", 155, 12, 33);
        try {
            for (String version : new String[] {"1.6", "1.8", "1.17"}) {
                System.setProperty(versionProperty, version);
                try {
                    spec.createEncryptor(bytes(16, 1), bytes(12, 2), bytes(4, 3)).doFinal(bytes(20, 5), 0, 20);
                    fail();
                } catch (Exception stopped) {
                    assertEquals(version.equals("1.6"), stopped instanceof CryptoException);
                    assertEquals(!version.equals("1.6"), stopped instanceof java.security.NoSuchAlgorithmException);
                }
            }
        } finally {
            System.clearProperty(versionProperty);
        }
        // before asking the platform, a decryptor refuses a tag of another length than the tag setting (96 bits)
        ContentHolder decryptor = spec.new DecryptorStream(new SecretKeySpec(bytes(16, 1), "AES"), bytes(12, 2), bytes(4, 3),
                bytes(16, 4), 96, 128, null);
        try {
            decryptor.doFinal(bytes(20, 5), 0, 20);
            fail();
        } catch (ProtocolException refused) {
            assertEquals(2001, refused.code);
        }
    }
}
