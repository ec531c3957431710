/*
 * Checks the library's EC, X25519, Ed25519 and DH code against the JDK's own results. keyOf turns
 * a fixture certificate and private key into an EcKeyData through CryptoContext and
 * CryptoUtil.parseStandard. jdkSign and jdkSecret produce JDK signatures and secrets to compare
 * with. Tests that replace ServiceFactory.instance or BaseSession.COMPLIANCE_MODE restore them in
 * finally, because these are static and shared with every other test.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashSet;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import org.junit.Test;

public class EcKeysTest {

    /**
     * The certificate supplies the public key, and the private key is set on the context before
     * parseStandard runs. The result is cast to EcKeyData, so an alias for another key type fails
     * with ClassCastException.
     */
    static EcKeyData keyOf(String alias) throws Exception {
        CryptoContext context = new CryptoContext(KeyFixture.certificate(alias).getEncoded());
        context.privateKey = KeyFixture.privateKey(alias);
        return (EcKeyData) CryptoUtil.parseStandard(context);
    }

    @Test
    public void curvesAndKeyEncodingsMatchTheJdk() throws Exception {
        ECPublicKey publicKey = (ECPublicKey) KeyFixture.certificate("ec").getPublicKey();
        ECPrivateKey privateKey = (ECPrivateKey) KeyFixture.privateKey("ec");
        // P-256 must be at index 0 of the curve table whether it is looked up by name or by the
        // JDK key's parameters.
        assertEquals(0, EcCurveSpecs.indexOfName("P-256"));
        assertEquals(0, EcCurveSpecs.indexOfSpec(publicKey.getParams()));
        assertEquals(publicKey.getParams().getOrder(), EcCurveSpecs.getCurveSpec(0).getOrder());
        EcCurveSpecs p521 = new EcCurveSpecs();
        // The key size is the curve's bit length, 521, which is not a multiple of 8.
        p521.curveId = EcCurveSpecs.indexOfName("secp521r1");
        assertEquals(521, p521.getKeySize());

        EcPublicKeyImpl ours = new EcPublicKeyImpl(publicKey.getW().getAffineX(), publicKey.getW().getAffineY(),
                publicKey.getParams(), "secp256r1");
        // The public key built from the JDK's affine point and parameters must encode to the same
        // bytes as the JDK key.
        assertArrayEquals(publicKey.getEncoded(), ours.getEncoded());
        // equal keys are one key in a set
        assertEquals(1, new HashSet<>(Arrays.asList(ours, new EcPublicKeyImpl(publicKey.getW().getAffineX(),
                publicKey.getW().getAffineY(), publicKey.getParams(), "secp256r1"))).size());
        // own.getEncoded is read back by the JDK's KeyFactory as PKCS#8, so the JDK must accept
        // the encoding; only the private scalar is then compared.
        EcPrivateKeyParams own = new EcPrivateKeyParams(privateKey.getS(), publicKey.getW().getAffineX(),
                publicKey.getW().getAffineY(), publicKey.getParams(), "secp256r1");
        ECPrivateKey read = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(own.getEncoded()));
        assertEquals(privateKey.getS(), read.getS());
    }

    @Test
    public void ecdsaVerifiesAndRefusesAndEcdhAgreesWithTheJdk() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("message".getBytes());
        // NONEwithECDSA signs the given bytes without hashing them, so the SHA-256 value is signed
        // as it is.
        byte[] signature = jdkSign(hash);
        CipherCore core = new CipherCore();
        core.setKey(keyOf("ec"));
        assertTrue(core.verify(hash, signature));
        // Flipping a single bit of the hash must make verification fail.
        hash[0] ^= 1;
        assertFalse(core.verify(hash, signature));

        // generate(true) makes a new key on the curve set by setKey. combine must match the secret
        // the JDK derives from the fixture's private key and this key.
        EcKeyData mine = core.generate(true);
        assertArrayEquals(jdkSecret(mine), CipherCore.combine(mine.getKey(), keyOf("ec"), false));
    }

    /** The JDK's ECDSA signature of the hash with the fixture's EC key. */
    private static byte[] jdkSign(byte[] hash) throws Exception {
        Signature signer = Signature.getInstance("NONEwithECDSA");
        signer.initSign(KeyFixture.privateKey("ec"));
        signer.update(hash);
        return signer.sign();
    }

    /** The JDK's ECDH secret of the fixture's EC key and the peer's public key. */
    private static byte[] jdkSecret(EcKeyData peer) throws Exception {
        // SignatureVerifier turns the peer's EcKeyData into a JDK key in publicKey, which the
        // JDK's KeyAgreement needs for doPhase.
        SignatureVerifier peerKeys = new SignatureVerifier("EC");
        peerKeys.setKeyData(peer);
        KeyAgreement jdk = KeyAgreement.getInstance("ECDH");
        jdk.init(KeyFixture.privateKey("ec"));
        jdk.doPhase(peerKeys.publicKey, true);
        return jdk.generateSecret();
    }

    // Channel2 hands an EC key to CryptoWrapper, or in compliance mode to CipherWrapper3: both verify ECDSA and
    // derive SHA-256(counter 1, the ECDH secret, the parts given), which the JDK computes too.
    @Test
    public void channelEcEnginesVerifyAndDeriveTheAgreedSecret() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("message".getBytes());
        byte[] signature = jdkSign(hash);
        CipherCore generator = new CipherCore();
        generator.setKey(keyOf("ec"));
        EcKeyData peer = generator.generate(true);
        // The expected value hashes the 4-byte counter 1, the ECDH secret, and then the parts 1, 2
        // and 3, in the order deriveSecret receives them below.
        MessageDigest kdf = MessageDigest.getInstance("SHA-256");
        for (byte[] part : new byte[][]{{0, 0, 0, 1}, jdkSecret(peer), {1}, {2}, {3}}) {
            kdf.update(part);
        }
        byte[] expected = kdf.digest();
        ServiceFactory saved = ServiceFactory.instance;
        // Any digest name now yields Sha256Digest, so the engines hash with this library's
        // SHA-256.
        ServiceFactory.setInstance(new RecordTable() {
            @Override
            public AbstractDigest getDigest(String name) {
                return new Sha256Digest();
            }
        });
        try {
            for (boolean compliance : new boolean[]{false, true}) {
                // The engine type is checked against the static flag below: CipherWrapper3 is
                // expected only when compliance mode is on.
                BaseSession.COMPLIANCE_MODE = compliance;
                Channel2 channel = new Channel2();
                channel.dispatch(keyOf("ec"));
                Response engine = (Response) channel.delegate;
                assertEquals(compliance, engine instanceof CipherWrapper3);
                assertTrue(engine.verify(hash, signature));
                // An all-zero 32-byte hash must not verify against the real signature.
                assertFalse(engine.verify(new byte[32], signature));
                assertArrayEquals(expected, engine.deriveSecret(peer, "SHA-256", new byte[]{1}, new byte[]{2}, new byte[]{3}, null, null));
            }
        } finally {
            // The flag and the factory are restored even when an assertion fails, so later tests
            // see the defaults again.
            BaseSession.COMPLIANCE_MODE = false;
            ServiceFactory.instance = saved;
        }
    }

    @Test
    public void tlsKeySharesAgree() throws Exception {
        ServiceFactory saved = ServiceFactory.instance;
        // the engine's service name is hidden; this caller's factory gives the library's EC engine
        ServiceFactory.instance = new RecordTable() {
            @Override
            public CryptoBase getConnection(String type) {
                return new CipherCore();
            }
        };
        try {
            // Groups 23 and 29 are the TLS named-group codes for secp256r1 and x25519, which is
            // why the shares are 65 bytes (an uncompressed point) and 32 bytes.
            for (int group : new int[]{23, 29}) {
                DeltaEncoder client = new DeltaEncoder();
                DeltaEncoder server = new DeltaEncoder();
                client.setMode(group, true);
                server.setMode(group, true);
                client.onIndex(group);
                server.onIndex(group);
                // Each side takes the other's public share. encode then gives the shared secret,
                // which must be the same on both sides.
                client.setKeyBytes(server.getEncoded());
                server.setKeyBytes(client.getEncoded());
                assertArrayEquals(client.encode(), server.encode());
                assertEquals(group == 23 ? 65 : 32, client.getEncoded().length);
            }
        } finally {
            ServiceFactory.instance = saved;
        }
    }

    @Test
    public void x25519AgreesAndEd25519Verifies() throws Exception {
        SignatureVerifier engine = new SignatureVerifier("XDH");
        // Here length holds the curve index, looked up by name, which build uses to pick X25519.
        engine.length = EcCurveSpecs.indexOfName("X25519");
        EcKeyData alice = (EcKeyData) engine.build(true);
        EcKeyData bob = (EcKeyData) engine.build(true);
        assertEquals(32, alice.encode(false).length);
        // Each side's private key with the other's public key must give the same secret.
        assertArrayEquals(SignatureVerifier.deriveSecret(alice, bob, "SHA-256", false, false, null),
                SignatureVerifier.deriveSecret(bob, alice, "SHA-256", false, false, null));

        KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(pair.getPrivate());
        signer.update("message".getBytes());
        byte[] signature = signer.sign();
        CipherCore core = new CipherCore();
        // toKeyContainer wraps the JDK Ed25519 pair as an EcKeyData, and verifyTag checks the
        // signature over the message bytes themselves.
        EcKeyData raw = (EcKeyData) engine.toKeyContainer(pair.getPrivate(), pair.getPublic());
        core.setKey(raw);
        assertTrue(core.verifyTag("message".getBytes(), signature, false, null));
        RoundsParameterSpec ed25519 = new RoundsParameterSpec(3);
        // The X.509 encoding built from altData must equal the JDK public key's encoding.
        assertArrayEquals(pair.getPublic().getEncoded(), new PublicKeyInfo(raw.altData, ed25519).getEncoded());
        // A cloned array gives a single set entry, so equality and hashCode compare key content,
        // not array identity.
        assertEquals(1, new HashSet<>(Arrays.asList(new PublicKeyInfo(raw.altData, ed25519),
                new PublicKeyInfo(raw.altData.clone(), ed25519))).size());
        // The PKCS#8 encoding built from encodedData must equal the JDK private key's encoding.
        assertArrayEquals(pair.getPrivate().getEncoded(), new TlsPrivateKey(raw.encodedData, null, "", ed25519).getEncoded());
        // A message one letter different must fail verification.
        assertFalse(core.verifyTag("massage".getBytes(), signature, false, null));
    }

    @Test
    public void dhSecretFromTheParametersAgreesWithTheJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(1024);
        KeyPair own = generator.generateKeyPair();
        KeyPairGenerator peerGenerator = KeyPairGenerator.getInstance("DH");
        // The peer's generator takes the first key's p and g, so both key pairs share one group,
        // which DH agreement needs.
        peerGenerator.initialize(((DHPublicKey) own.getPublic()).getParams());
        KeyPair peer = peerGenerator.generateKeyPair();

        DhConfig config = new DhConfig();
        config.prime = ((DHPublicKey) own.getPublic()).getParams().getP();
        config.generator = ((DHPublicKey) own.getPublic()).getParams().getG();
        config.publicValue = ((DHPublicKey) peer.getPublic()).getY();
        // BigInteger(1, …) reads the JDK secret as an unsigned big-endian number, so it compares
        // equal whatever its top bit is.
        java.math.BigInteger secret = Channel2.dhSharedSecret(config.publicValue,
                ((DHPrivateKey) own.getPrivate()).getX(), config.prime, config.generator);

        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(own.getPrivate());
        agreement.doPhase(peer.getPublic(), true);
        assertEquals(new java.math.BigInteger(1, agreement.generateSecret()), secret);
    }
}
