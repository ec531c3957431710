package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Provider;
import java.util.Arrays;
import java.util.function.Supplier;
import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/**
 * Each cipher through its settings object: createEncryptEngine() encrypts, createDecryptEngine() decrypts. Ciphertext
 * is compared with javax.crypto (the JDK's provider, or Bouncy Castle's for ciphers the JDK lacks).
 */
public class BlockCipherTest {
    private static final Provider BC = new BouncyCastleProvider();
    /** Mode code, padding code, JCE mode and padding. */
    private static final Object[][] MODES = {
        {1, 2, "CBC/PKCS5Padding"}, {2, 2, "ECB/PKCS5Padding"}, {3, 1, "OFB/NoPadding"},
        {4, 1, "CFB/NoPadding"}, {6, 1, "CTR/NoPadding"}};

    private static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (seed + 37 * i + (i >> 3));
        }
        return b;
    }

    private static CipherParams setUp(CipherParams spec, byte[] key, byte[] iv, int mode, int padding) {
        spec.setKey(key);
        spec.setIv(iv);
        spec.setRounds(mode);
        spec.setParallelism(padding);
        return spec;
    }

    private static byte[] encrypt(CipherParams spec, byte[] data) {
        return spec.createEncryptEngine().doFinal(data, 0, data.length);
    }

    private static byte[] decrypt(CipherParams spec, byte[] data) {
        return spec.createDecryptEngine().doFinal(data, 0, data.length);
    }

    private static byte[] jce(String transform, Provider provider, String alg, byte[] key, java.security.spec.AlgorithmParameterSpec params, byte[] data) throws Exception {
        // the JDK's own provider, whatever other tests have installed before
        Cipher c = Cipher.getInstance(transform, provider == null ? java.security.Security.getProvider("SunJCE") : provider);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), params);
        return c.doFinal(data);
    }

    /** Each mode: the engine's ciphertext equals the reference's, and the decrypting engine restores the data. */
    private static void assertModes(Supplier<CipherParams> spec, String alg, Provider provider, int keyLength, int blockLength) throws Exception {
        byte[] key = bytes(keyLength, keyLength);
        byte[] iv = bytes(blockLength, 7);
        byte[] data = bytes(5 * blockLength - 3, 11);
        for (Object[] m : MODES) {
            int mode = (Integer) m[0];
            byte[] expected = jce(alg + "/" + m[2], provider, alg, key, mode == 2 ? null : new IvParameterSpec(iv), data);
            byte[] actual = encrypt(setUp(spec.get(), key, iv, mode, (Integer) m[1]), data);
            assertArrayEquals(alg + " " + m[2], expected, actual);
            assertArrayEquals(alg + " " + m[2], data, decrypt(setUp(spec.get(), key, iv, mode, (Integer) m[1]), actual));
        }
    }

    @Test
    public void aesAndRijndaelMatchJce() throws Exception {
        for (int keyLength : new int[] {16, 24, 32}) {
            assertModes(AesCipher2::new, "AES", null, keyLength, 16);
            assertModes(AesCipherSuite::new, "AES", null, keyLength, 16);
        }
        // 8-bit feedback
        byte[] key = bytes(16, 1);
        byte[] iv = bytes(16, 2);
        byte[] data = bytes(21, 3);
        for (Object[] m : new Object[][] {{3, "AES/OFB8/NoPadding"}, {4, "AES/CFB8/NoPadding"}}) {
            CipherParams spec = setUp(new AesCipher2(), key, iv, (Integer) m[0], 1);
            spec.blockBits = 8;
            byte[] actual = encrypt(spec, data);
            assertArrayEquals(jce((String) m[1], null, "AES", key, new IvParameterSpec(iv), data), actual);
            assertArrayEquals(data, decrypt(spec, actual));
        }
        // Rijndael with a 32-byte block: the IV's length sets the block
        byte[] block = bytes(64, 5);
        byte[] expected = block.clone();
        RijndaelEngine reference = new RijndaelEngine(256);
        reference.init(true, new KeyParameter(key));
        reference.processBlock(expected, 0, expected, 0);
        reference.processBlock(expected, 32, expected, 32);
        CipherParams spec = setUp(new AesCipherSuite(), key, bytes(32, 6), 2, 1);
        byte[] actual = encrypt(spec, block);
        assertArrayEquals(expected, actual);
        assertArrayEquals(block, decrypt(spec, actual));
    }

    @Test
    public void aesXtsMatchesIeeeVectorAndStealsCiphertext() {
        // IEEE 1619 XTS-AES-128 vector 1: zero keys, data unit 0, 32 zero bytes
        CipherParams spec = setUp(new AesCipher2(), new byte[32], new byte[16], 7, 1);
        byte[] actual = encrypt(spec, new byte[32]);
        assertArrayEquals(DigestTest.hex("917cf69ebd68b2ec9b9fe9a3eadda692cd43d2f59598ed858c02c2652fbf922e"), actual);
        byte[] data = bytes(37, 9);
        CipherParams spec2 = setUp(new AesCipher2(), bytes(64, 4), new byte[16], 7, 1);
        assertArrayEquals(data, decrypt(spec2, encrypt(spec2, data)));
    }

    @Test
    public void desFamilyMatchesJce() throws Exception {
        assertModes(CipherSpec3::new, "DESede", null, 24, 8);
        assertModes(CipherSpec3::new, "DESede", BC, 16, 8);
        assertModes(CipherModeB::new, "DES", null, 8, 8);
    }

    @Test
    public void tripleDesRejectsWeakKeyPart() {
        byte[] key = bytes(24, 3);
        Arrays.fill(key, 8, 16, (byte) 0x01);
        try {
            new CipherSpec3().setKey(key);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
        }
    }

    @Test
    public void feistelCiphersMatchJce() throws Exception {
        assertModes(BlowfishSpec::new, "Blowfish", null, 16, 8);
        assertModes(CipherSpec::new, "Twofish", BC, 24, 16);
        assertModes(IdeaCipher2::new, "IDEA", BC, 16, 8);
        assertModes(BlockCipherSpec::new, "CAST5", BC, 16, 8);
        assertModes(BlockCipherSpec::new, "CAST5", BC, 10, 8);
    }

    @Test
    public void rc2MatchesJce() throws Exception {
        assertModes(CipherSuite::new, "RC2", null, 16, 8);
    }

    @Test
    public void teaFamilyMatchesReference() throws Exception {
        assertModes(() -> {
            TeaCipher2 tea = new TeaCipher2();
            tea.tagBits = 32;
            return tea;
        }, "TEA", BC, 16, 8);
        assertModes(() -> {
            XteaSpec xtea = new XteaSpec();
            xtea.roundCount = 32;
            xtea.prefixLength = 1;
            return xtea;
        }, "XTEA", BC, 16, 8);
        byte[] key = bytes(16, 12);
        byte[] data = bytes(24, 14);
        // XXTEA: the IV's length is the block; round trip
        CipherParams xxtea = setUp(new XxteaEngine(), key, bytes(12, 15), 1, 1);
        assertEquals(data.length, encrypt(xxtea, data).length);
        assertArrayEquals(data, decrypt(xxtea, encrypt(xxtea, data)));
    }

    @Test
    public void streamCiphersMatchJce() throws Exception {
        byte[] key = bytes(32, 16);
        byte[] data = bytes(150, 17);
        CipherParams rc4 = setUp(new StreamCipherSpec(), bytes(16, 18), new byte[8], 1, 1);
        assertArrayEquals(jce("ARCFOUR", null, "ARCFOUR", bytes(16, 18), null, data), encrypt(rc4, data));
        assertArrayEquals(data, decrypt(rc4, encrypt(rc4, data)));

        CipherSpec4 salsa = (CipherSpec4) setUp(new CipherSpec4(), key, bytes(8, 19), 1, 1);
        salsa.variant = 0;
        byte[] salsaSealed = jce("Salsa20", BC, "Salsa20", key, new IvParameterSpec(bytes(8, 19)), data);
        assertArrayEquals(salsaSealed, encrypt(salsa, data));
        // a core used before starts its keystream afresh when it is initialised again
        SalsaStreamCipher core = new SalsaStreamCipher();
        core.init(bytes(32, 1), bytes(8, 2), 0, 20, 0);
        core.processBytes(new byte[10]);
        core.init(key, bytes(8, 19), 0, 20, 0);
        byte[] again = data.clone();
        core.processBytes(again);
        assertArrayEquals(salsaSealed, again);
        CipherParams xsalsa = setUp(new CipherSpec4(), key, bytes(24, 20), 1, 1);
        byte[] actual = encrypt(xsalsa, data);
        assertArrayEquals(jce("XSalsa20", BC, "XSalsa20", key, new IvParameterSpec(bytes(24, 20)), data), actual);
        assertArrayEquals(data, decrypt(xsalsa, actual));

        KeyedCipherSpec chacha = (KeyedCipherSpec) setUp(new KeyedCipherSpec(), key, bytes(12, 21), 1, 1);
        chacha.nonce = 1;
        actual = encrypt(chacha, data);
        assertArrayEquals(jce("ChaCha20", null, "ChaCha20", key, new ChaCha20ParameterSpec(bytes(12, 21), 1), data), actual);
        assertArrayEquals(data, decrypt(chacha, actual));
    }

    @Test
    public void ctrCarriesAcrossBytesAndCtsMatchesJce() throws Exception {
        byte[] key = bytes(16, 22);
        byte[] iv = new byte[16];
        Arrays.fill(iv, 7, 16, (byte) 0xFF);
        byte[] data = bytes(45, 23);
        byte[] actual = encrypt(setUp(new AesCipher2(), key, iv, 6, 1), data);
        assertArrayEquals(jce("AES/CTR/NoPadding", null, "AES", key, new IvParameterSpec(iv), data), actual);
        assertArrayEquals(data, decrypt(setUp(new AesCipher2(), key, iv, 6, 1), actual));
        // ciphertext stealing keeps the length of a partial last block
        CipherParams cts = setUp(new AesCipher2(), key, bytes(16, 24), 5, 1);
        actual = encrypt(cts, data);
        assertArrayEquals(jce("AES/CTS/NoPadding", null, "AES", key, new IvParameterSpec(bytes(16, 24)), data), actual);
        assertArrayEquals(data, decrypt(setUp(new AesCipher2(), key, bytes(16, 24), 5, 1), actual));
    }

    @Test
    public void rejectsBadSizesAndPadding() throws Exception {
        try {
            new AesCipher2().setKeySize(100);
            fail();
        } catch (CryptoException expected) {
        }
        assertThrowsCrypto(() -> new AesCipher2().setIv(new byte[15]));
        // a size is looked up in the key sizes alone (this spec lists no IV sizes)
        new AesGcm().setKeySize(256);
        // a block that decrypts to a pad length past the data
        byte[] key = bytes(16, 25);
        byte[] iv = bytes(16, 26);
        byte[] block = bytes(16, 27);
        block[15] = 0x7F;
        byte[] sealed = encrypt(setUp(new AesCipher2(), key, iv, 1, 1), block);
        assertThrowsCrypto(() -> decrypt(setUp(new AesCipher2(), key, iv, 1, 2), sealed));
        // CBC without padding takes whole blocks only
        try {
            encrypt(setUp(new AesCipher2(), key, iv, 1, 1), bytes(17, 28));
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void otherPaddingsAndAGeneratedIvAgreeWithBouncyCastle() throws Exception {
        SecureRandomSource.defaultRandom = new java.security.SecureRandom(); // its algorithm name is hidden
        byte[] key = bytes(16, 31);
        byte[] iv = bytes(16, 32);
        byte[] data = bytes(29, 33);
        String[] paddings = {"ZeroBytePadding", "X9.23Padding", "ISO10126Padding"};
        for (int padding = 3; padding <= 5; padding++) {
            Cipher bc = Cipher.getInstance("AES/CBC/" + paddings[padding - 3], BC);
            bc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            assertArrayEquals(paddings[padding - 3], data, bc.doFinal(encrypt(setUp(new AesCipher2(), key, iv, 1, padding), data)));
            bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            assertArrayEquals(paddings[padding - 3], data, decrypt(setUp(new AesCipher2(), key, iv, 1, padding), bc.doFinal(data)));
        }
        // CAST-128 makes a missing IV of its 8-byte block
        CipherParams cast = new BlockCipherSpec();
        cast.setKey(key);
        cast.setRounds(1);
        cast.setParallelism(2);
        byte[] sealed = encrypt(cast, data);
        Cipher bc = Cipher.getInstance("CAST5/CBC/PKCS5Padding", BC);
        bc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "CAST5"), new IvParameterSpec(cast.iv));
        assertArrayEquals(data, bc.doFinal(sealed));
    }

    private static void assertThrowsCrypto(Runnable r) {
        try {
            r.run();
            fail();
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof CryptoException);
        }
    }
}
