/*
 * Tests check CipherWrapper2's RSA signing, verifying and OAEP/PKCS#1 encryption against the JDK's
 * Signature and Cipher in both directions, plus DSA verification through
 * HmacHelper.verifyWithParams. A @Before step installs a factory for digests and sets the
 * library's random source; an @After step restores the saved factory. Keys come from KeyFixture or
 * from fresh JDK key pairs.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import javax.crypto.Cipher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** RSA through CipherWrapper2 (RsaPadding); digests by the names that this caller's factory knows. */
public class RsaTest {
    /**
     * Holds the factory installed before each test, so that restoreFactory can put it back.
     */
    ServiceFactory saved;

    @Before
    public void installFactory() {
        saved = ServiceFactory.instance;
        ServiceFactory.setInstance(new RecordTable() {
            @Override
            public AbstractDigest getDigest(String name) {
                // Any name other than exactly "SHA-256" yields SHA-1.
                return name.equals("SHA-256") ? new Sha256Digest() : new Sha1Digest();
            }
        });
        // the library's random source is named by a hidden string; this caller gives one
        SecureRandomSource.defaultRandom = new java.security.SecureRandom();
    }

    @After
    public void restoreFactory() {
        ServiceFactory.instance = saved;
    }

    /**
     * Fills the eight tables, in order, with the key's public exponent, modulus, two primes, two
     * CRT exponents, CRT coefficient and private exponent. Each comes from BigInteger.toByteArray,
     * which is big-endian two's complement and may lead with a zero byte.
     */
    static CipherWrapper2 engine(RSAPrivateCrtKey key) {
        RsaKeyParams params = new RsaKeyParams();
        params.tableA = key.getPublicExponent().toByteArray();
        params.tableB = key.getModulus().toByteArray();
        params.tableC = key.getPrimeP().toByteArray();
        params.tableD = key.getPrimeQ().toByteArray();
        params.tableE = key.getPrimeExponentP().toByteArray();
        params.tableF = key.getPrimeExponentQ().toByteArray();
        params.tableG = key.getCrtCoefficient().toByteArray();
        params.tableH = key.getPrivateExponent().toByteArray();
        CipherWrapper2 engine = new CipherWrapper2();
        engine.setParams(params);
        return engine;
    }

    @Test
    public void pkcs1SignaturesAgreeWithTheJdkAndBadOnesAreRefused() throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFixture.privateKey("rsa");
        CipherWrapper2 engine = engine(key);
        byte[] message = "message".getBytes();
        Signature jdk = Signature.getInstance("SHA1withRSA");
        jdk.initVerify(KeyFixture.certificate("rsa").getPublicKey());
        jdk.update(message);
        // The JDK check passes only if encrypt wraps the bare SHA-1 hash in its DigestInfo before
        // padding.
        assertTrue(jdk.verify(engine.encrypt(MessageDigest.getInstance("SHA-1").digest(message), null, false, null, 0)));

        byte[] hash = MessageDigest.getInstance("SHA-256").digest(message);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(message);
        byte[] signature = signer.sign();
        // PKCS#1 v1.5 signing is deterministic, so the engine's output must equal the JDK
        // signature byte for byte.
        assertArrayEquals(signature, engine.engine.applyPrivatePadding(hash, RsaPadding.SHA256_DIGEST_INFO));
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(message);
        byte[] sha1Signature = engine.encrypt(sha1, null, false, null, 0);
        assertTrue(engine.verify(sha1Signature, sha1, null, false, null, -1, true));
        // A single flipped bit must break verification. The bit is flipped back before the
        // public-only engine checks the signature.
        sha1Signature[10] ^= 1;
        assertFalse(engine.verify(sha1Signature, sha1, null, false, null, -1, true));
        // the certificate's key without the private key, as the handshake reads it (ByteTransformer)
        CipherWrapper2 publicOnly = new CipherWrapper2();
        // This engine gets only the public values decoded from the certificate, yet must accept
        // the same signature.
        publicOnly.setParams(new ByteTransformer().loadRsaParams(new CryptoContext(KeyFixture.certificate("rsa").getEncoded())));
        sha1Signature[10] ^= 1;
        assertTrue(publicOnly.verify(sha1Signature, sha1, null, false, null, -1, true));
    }

    @Test
    public void pssWithAModulusOfEightKPlusOneBits() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1025-bit modulus is 129 bytes long, but PSS encodes into ceil(1024/8) = 128 bytes. The
        // engine must handle an encoded message one byte shorter than the modulus.
        generator.initialize(1025);
        KeyPair pair = generator.generateKeyPair();
        CipherWrapper2 engine = engine((RSAPrivateCrtKey) pair.getPrivate());
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("message".getBytes());
        // SHA-256 hash, MGF1 with SHA-256, salt length 32 and trailer 1, matching the arguments
        // passed to encrypt and verify.
        PSSParameterSpec spec = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);

        // PSS uses a random salt, so the signatures are only cross-verified, never compared byte
        // for byte.
        byte[] ours = engine.encrypt(hash, "SHA-256", true, "SHA-256", 32);
        Signature jdk = Signature.getInstance("RSASSA-PSS");
        jdk.setParameter(spec);
        jdk.initVerify(pair.getPublic());
        jdk.update("message".getBytes());
        assertTrue(jdk.verify(ours));

        jdk.initSign(pair.getPrivate());
        jdk.update("message".getBytes());
        byte[] theirs = jdk.sign();
        assertTrue(engine.verify(theirs, hash, "SHA-256", true, "SHA-256", 32, true));
        hash[0] ^= 1;
        assertFalse(engine.verify(theirs, hash, "SHA-256", true, "SHA-256", 32, true));
    }

    // DSA through RsaSignatureVerifier (as the handshake reaches it): the digest names it accepts are hidden, so
    // this caller gives the name that the look-up returns.
    @Test
    public void dsaSignaturesOfTheJdkVerify() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        java.security.interfaces.DSAParams params = ((java.security.interfaces.DSAPublicKey) pair.getPublic()).getParams();
        KeyMaterial2 key = new KeyMaterial2();
        key.p = params.getP().toByteArray();
        key.q = params.getQ().toByteArray();
        key.g = params.getG().toByteArray();
        key.y = ((java.security.interfaces.DSAPublicKey) pair.getPublic()).getY().toByteArray();
        byte[] hash = MessageDigest.getInstance("SHA-1").digest("message".getBytes());
        // NONEwithDSA signs the given bytes unchanged, so the JDK signs the same SHA-1 hash that
        // the verifier is handed.
        Signature signer = Signature.getInstance("NONEwithDSA");
        signer.initSign(pair.getPrivate());
        signer.update(hash);
        byte[] signature = signer.sign();
        String accepted = StringDecoder.unscrambleString("", 351, 4, 50);
        assertTrue(HmacHelper.verifyWithParams(key, signature, hash, accepted, false));
        hash[0] ^= 1;
        assertFalse(HmacHelper.verifyWithParams(key, signature, hash, accepted, false));
        // a key given only its private value can't verify: refused as a protocol error
        key.y = null;
        key.x = ((java.security.interfaces.DSAPrivateKey) pair.getPrivate()).getX().toByteArray();
        try {
            HmacHelper.verifyWithParams(key, signature, hash, accepted, false);
            fail();
        } catch (ProtocolException expected) {
        }
    }

    @Test
    public void oaepAndPkcs1EncryptionBothWays() throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFixture.privateKey("rsa");
        CipherWrapper2 engine = engine(key);
        byte[] secret = "a secret key".getBytes();
        // SHA-256 for both the OAEP hash and MGF1, matching the two digest names passed to
        // encryptWithKey.
        Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        oaep.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, javax.crypto.spec.PSource.PSpecified.DEFAULT));
        assertArrayEquals(secret, oaep.doFinal(engine.encryptWithKey(secret, true, null, "SHA-256", "SHA-256")));
        Cipher pkcs1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        pkcs1.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(secret, pkcs1.doFinal(engine.encryptWithKey(secret, false, null, null, null)));

        // getParameters reuses the SHA-256 OAEP parameters for the encrypting direction.
        oaep.init(Cipher.ENCRYPT_MODE, KeyFixture.certificate("rsa").getPublicKey(), oaep.getParameters());
        byte[] sealed = oaep.doFinal(secret);
        assertArrayEquals(secret, engine.decryptWithKey(sealed, true, null, "SHA-256", "SHA-256"));
        pkcs1.init(Cipher.ENCRYPT_MODE, KeyFixture.certificate("rsa").getPublicKey());
        assertArrayEquals(secret, engine.decryptWithKey(pkcs1.doFinal(secret), false, null, null, null));
        try {
            // OAEP ciphertext read as PKCS#1 v1.5 fails its padding check and must end in
            // CryptoException.
            engine.decryptWithKey(sealed, false, null, null, null);
            fail();
        } catch (CryptoException expected) {
        }
        // a label with the default digest (SHA-1) is hashed into the padding both ways
        byte[] label = "label".getBytes();
        oaep = Cipher.getInstance("RSA/ECB/OAEPPadding");
        // The label must be the same on both sides, because it is hashed into the padding.
        javax.crypto.spec.OAEPParameterSpec labelled = new javax.crypto.spec.OAEPParameterSpec("SHA-1", "MGF1",
                MGF1ParameterSpec.SHA1, new javax.crypto.spec.PSource.PSpecified(label));
        oaep.init(Cipher.DECRYPT_MODE, key, labelled);
        assertArrayEquals(secret, oaep.doFinal(engine.encryptWithKey(secret, true, label, null, "SHA-1")));
        oaep.init(Cipher.ENCRYPT_MODE, KeyFixture.certificate("rsa").getPublicKey(), labelled);
        assertArrayEquals(secret, engine.decryptWithKey(oaep.doFinal(secret), true, label, null, "SHA-1"));
    }
}
