/*
 * Holds one key pair that every operation reads. setKeyData, loadParams or build fills privateKey
 * and publicKey; then sign, verify, wrapKey and deriveSecret use them. Streamed work shares the
 * stream field: init first, then appendData, then getSignedBytes or verify(byte[]). Curve indices
 * 3 to 6 name raw-string curves, and other indices go through EcCurveSpecs. Failures surface as
 * CryptoException or ProtocolException.
 */
package app.text;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

/**
 * The public-key engine over the platform's JCA providers (BaseSession.COMPLIANCE_MODE picks the
 * provider that KeyFactoryHolder names): EC keys as EcKeyData (ECDSA, EdDSA, ECDH, XDH, key
 * generation) and RSA keys as RsaKeyParams (signing, verifying, encryption). The JCA algorithm
 * follows from the key; callers name only signature digests and paddings.
 */
public class SignatureVerifier extends CryptoBase {
    /**
     * Set by the constructor; RsaSigner passes "RSA" and deriveSecret passes its digest name.
     */
    public String type;
    public PrivateKey privateKey;
    public PublicKey publicKey;
    // The curve index of the keys build and acquireKey make.
    public int length = -1;
    /**
     * The curve build falls back to when length is negative.
     */
    public int counter = -1;
    /**
     * Null until init runs; appendData, verify(byte[]) and getSignedBytes all use the Signature
     * that init made last.
     */
    public Signature stream;

    public SignatureVerifier(String type) {
        this.type = type;
    }

    // The name of a curve whose keys are raw strings.
    static String rawCurveName(int curve) {
        // Index 3 gives Ed25519, 4 Ed448, 5 X25519 and 6 X448; for example curve 5 reads entry 2.
        // Any other index throws ArrayIndexOutOfBoundsException.
        return new String[]{EcKeyData.ED25519, EcKeyData.ED448, EcKeyData.X25519,
                EcKeyData.X448}[curve - 3];
    }

    // The JCA key algorithm of a curve index.
    static String algorithmOf(int curve) {
        // Indices 3 and 4 give CryptoContext.ALIAS_TYPE, 5 and 6 give "XDH", and every other index
        // gives EcKeyData.label.
        return curve == 3 || curve == 4 ? CryptoContext.ALIAS_TYPE : curve == 5 || curve == 6 ? "XDH" : EcKeyData.label;
    }

    public void setKeyData(EcKeyData key) throws CryptoException {
        try {
            // encodedLength carries the curve index. Both keys are cleared next, so a key that
            // holds only one half never keeps the other half of an earlier key.
            KeyFactory factory = KeyFactoryHolder.getKeyFactory(algorithmOf(key.encodedLength), null);
            privateKey = null;
            publicKey = null;
            if (key.isSecretKind()) {
                if (EcKeyData.notEmpty(key.altData)) {
                    // Wraps the raw public string in the X.509 SubjectPublicKeyInfo and the raw
                    // private string in the PKCS#8 structure, the same layouts toKeyContainer
                    // takes apart.
                    BitWriter spki = new BitWriter();
                    spki.flags = 0x30;
                    spki.writeTag(0x30);
                    spki.writeString(EcKeyData.labelFor(key.encodedLength));
                    spki.endConstructed(false);
                    spki.writeBitString(key.altData, 3);
                    publicKey = factory.generatePublic(new X509EncodedKeySpec(spki.encode().data));
                }
                if (EcKeyData.notEmpty(key.encodedData)) {
                    BitWriter pkcs8 = new BitWriter();
                    pkcs8.flags = 0x30;
                    pkcs8.writeInteger(0, 2);
                    pkcs8.writeTag(0x30);
                    pkcs8.writeString(EcKeyData.labelFor(key.encodedLength));
                    pkcs8.endConstructed(false);
                    pkcs8.writeTag(4);
                    pkcs8.writeBytes(key.encodedData, 4);
                    pkcs8.endConstructed(false);
                    privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(pkcs8.encode().data));
                }
                // Raw curves stop here; they have no ECParameterSpec.
                return;
            }
            java.security.spec.ECParameterSpec spec = EcCurveSpecs.getCurveSpec(key.encodedLength);
            // The public point needs both unsigned big-endian coordinates, X in firstPart and Y in
            // keyBytes. The private scalar comes from inputBlock. A missing part leaves its key
            // null.
            if (EcKeyData.notEmpty(key.firstPart) && EcKeyData.notEmpty(key.keyBytes)) {
                publicKey = factory.generatePublic(new ECPublicKeySpec(
                        new ECPoint(new BigInteger(1, key.firstPart), new BigInteger(1, key.keyBytes)), spec));
            }
            if (EcKeyData.notEmpty(key.inputBlock)) {
                privateKey = factory.generatePrivate(new ECPrivateKeySpec(new BigInteger(1, key.inputBlock), spec));
            }
        } catch (CryptoException e) {
            // Rethrown as it is, so it is not wrapped a second time below.
            throw e;
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    // The EcKeyData of a JCA key pair (either key may be null).
    public Object toKeyContainer(PrivateKey priv, PublicKey pub) {
        EcKeyData key = new EcKeyData();
        if (pub instanceof ECPublicKey || priv instanceof ECPrivateKey) {
            // The curve comes from whichever key is present, preferring the public one. When one
            // key is EC the other is cast as EC too.
            java.security.spec.ECParameterSpec spec = pub != null ? ((ECPublicKey) pub).getParams()
                    : ((ECPrivateKey) priv).getParams();
            key.encodedLength = EcCurveSpecs.indexOfSpec(spec);
            int size = EcKeyData.lengthOf(key.encodedLength);
            if (pub != null) {
                // toByteArray can add a sign byte or drop leading zeros, so padTo brings each
                // value to the curve's field length.
                key.firstPart = EcKeyData.padTo(((ECPublicKey) pub).getW().getAffineX().toByteArray(), size);
                key.keyBytes = EcKeyData.padTo(((ECPublicKey) pub).getW().getAffineY().toByteArray(), size);
            }
            if (priv != null) {
                key.inputBlock = EcKeyData.padTo(((ECPrivateKey) priv).getS().toByteArray(), size);
            }
            return key;
        }
        // Ed25519, Ed448, X25519, X448: raw strings, in a BIT STRING (X.509) and an OCTET STRING (PKCS#8).
        String oid = null;
        if (pub != null) {
            BaseCodec spki = new BaseCodec();
            spki.offset = 0x30;
            spki.decode(pub.getEncoded());
            SigningHeader algorithm = new SigningHeader();
            EncoderStep bits = new EncoderStep();
            // The algorithm identifier is read first; its end offset is where the BIT STRING
            // starts. The copy drops that string's first byte, its unused-bits count.
            bits.readValue(spki.value, algorithm.readValue(spki.value, 0));
            oid = algorithm.oid.value;
            key.altData = ByteUtil.copyRange(bits.value, 1, bits.value.length - 1);
        }
        if (priv != null) {
            OptionalPayloadElement pkcs8 = new OptionalPayloadElement();
            pkcs8.decode(priv.getEncoded());
            ByteArrayRecord inner = new ByteArrayRecord();
            inner.decode(pkcs8.thirdPart.value);
            // When both keys are given, the private key's OID wins.
            oid = pkcs8.secondPart.oid.value;
            key.encodedData = inner.value;
        }
        // An OID that matches none of curves 3 to 6 leaves encodedLength as new EcKeyData set it.
        for (int curve = 3; curve <= 6; curve++) {
            if (EcKeyData.labelFor(curve).equals(oid)) {
                key.encodedLength = curve;
            }
        }
        return key;
    }

    // Makes a key pair on the curve of index length (or counter).
    public Object build(boolean withPrivate) {
        // length takes precedence; for example length -1 with counter 4 builds on curve 4.
        int curve = length >= 0 ? length : counter;
        try {
            KeyPairGenerator generator;
            // Curves that mapSlot knows are generated as named EC curves; the rest by their raw
            // curve name.
            if (EcKeyData.mapSlot(curve) >= 0) {
                generator = KeyPairGenerator.getInstance(EcKeyData.label);
                generator.initialize(new ECGenParameterSpec(EcKeyData.labelFor(curve)));
            } else {
                generator = KeyPairGenerator.getInstance(rawCurveName(curve));
            }
            KeyPair pair = generator.generateKeyPair();
            // The new pair also replaces this object's keys, so later sign and verify calls use
            // it. The returned container has the private part only with withPrivate.
            privateKey = pair.getPrivate();
            publicKey = pair.getPublic();
            return toKeyContainer(withPrivate ? privateKey : null, publicKey);
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }

    public Object acquireKey(boolean withPrivate) {
        return build(withPrivate);
    }

    /**
     * The agreed secret of own private and the peer's public key: the X coordinate (ECDH) or u
     * (XDH). With derive set it is Hash(00000001 || secret || info), the digest named by algorithm.
     */
    public static byte[] deriveSecret(EcKeyData own, EcKeyData peer, String algorithm, boolean unused, boolean derive,
            byte[] info) throws CryptoException {
        // Separate instances load the two keys, so the peer's key does not overwrite our own. own
        // needs a private part and peer a public one, or init and doPhase fail into
        // CryptoException.
        SignatureVerifier mine = new SignatureVerifier(algorithm);
        mine.setKeyData(own);
        SignatureVerifier theirs = new SignatureVerifier(algorithm);
        theirs.setKeyData(peer);
        try {
            // Raw-string keys use XDH, EC keys use ECDH; doPhase is the last and only phase.
            KeyAgreement agreement = KeyAgreement.getInstance(own.isSecretKind() ? "XDH" : "ECDH");
            agreement.init(mine.privateKey);
            agreement.doPhase(theirs.publicKey, true);
            byte[] secret = agreement.generateSecret();
            if (!derive) {
                return secret;
            }
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
            // Counter 1 as four big-endian bytes, then the secret, then info: one digest block,
            // for example 32 bytes for SHA-256.
            digest.update(new byte[]{0, 0, 0, 1});
            digest.update(secret);
            if (info != null) {
                digest.update(info);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    // The signature algorithm for a key and a digest name ("" for a hash signed as it is).
    String signatureName(PublicKey key, String digest) {
        String algorithm = key.getAlgorithm();
        // Ed keys and ALIAS_TYPE keys sign with ALIAS_TYPE whatever digest is named.
        if (algorithm.startsWith("Ed") || algorithm.equals(CryptoContext.ALIAS_TYPE)) {
            return CryptoContext.ALIAS_TYPE;
        }
        String suffix = algorithm.equals(EcKeyData.label) ? "ECDSA" : algorithm;
        // "SHA-256" gives "SHA256withECDSA" for an EC key or "SHA256withRSA" for an RSA key; a
        // null or empty digest gives "NONEwithECDSA", which takes a hash that is already computed.
        return (digest == null || digest.length() == 0 ? "NONE" : digest.replace("-", "")) + "with" + suffix;
    }

    public boolean verify(byte[] data, String digest, byte[] signature, boolean unused) throws CryptoException {
        // The boolean is not read; the name follows from the key and the digest, with no
        // parameters.
        return verify(null, digest, null, data, signature);
    }

    // Verifies with the named JCA signature (null: the one for the key and the digest) and, when given, its
    // parameters; a malformed signature does not verify.
    boolean verify(String algorithm, String digest, AlgorithmParameterSpec parameters, byte[] data, byte[] signature)
            throws CryptoException {
        try {
            // A SignatureException, such as a badly encoded ECDSA signature, returns false. An
            // unknown algorithm or a null public key becomes CryptoException.
            Signature verifier = Signature.getInstance(algorithm != null ? algorithm : signatureName(publicKey, digest));
            verifier.initVerify(publicKey);
            if (parameters != null) {
                // Parameters are set after initVerify and before any data is fed in.
                verifier.setParameter(parameters);
            }
            verifier.update(data);
            return verifier.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    public byte[] sign(byte[] data, String digest, boolean unused) throws CryptoException {
        // Replaces any stream that init started earlier.
        init(digest, true, false, 0);
        appendData(data, 0, data.length);
        return getSignedBytes();
    }

    // RSA keys from n, e and, when held, d and the CRT values.
    public void loadParams(RsaKeyParams params) {
        try {
            KeyFactory factory = KeyFactoryHolder.getKeyFactory("RSA", null);
            // tableB is the modulus and tableA the public exponent. With tableH, tableC, tableE
            // and tableG present a CRT private key is built; with only tableH, a plain one with
            // tableH as exponent; otherwise the public key alone.
            BigInteger n = new BigInteger(1, params.tableB);
            BigInteger e = new BigInteger(1, params.tableA);
            publicKey = factory.generatePublic(new RSAPublicKeySpec(n, e));
            privateKey = null;
            if (params.tableH != null && params.tableC != null && params.tableE != null && params.tableG != null) {
                privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, new BigInteger(1, params.tableH),
                        new BigInteger(1, params.tableC), new BigInteger(1, params.tableD),
                        new BigInteger(1, params.tableE), new BigInteger(1, params.tableF), new BigInteger(1, params.tableG)));
            } else if (params.tableH != null) {
                privateKey = factory.generatePrivate(new RSAPrivateKeySpec(n, new BigInteger(1, params.tableH)));
            }
            // count gets the modulus size in bits, for example 2048 for a 256-byte modulus.
            count = n.bitLength();
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }

    // RSA encryption: OAEP with the digest and MGF1 digest named (empty: SHA-1) and the label, or PKCS#1 v1.5.
    public byte[] wrapKey(byte[] data, boolean oaep, byte[] label, String digest, String mgfDigest) throws CryptoException {
        // Encrypts with the public key; unwrapKey decrypts with the private key.
        return rsa(Cipher.ENCRYPT_MODE, publicKey, data, oaep, label, digest, mgfDigest);
    }

    public byte[] unwrapKey(byte[] data, boolean oaep, byte[] label, String digest, String mgfDigest) throws CryptoException {
        return rsa(Cipher.DECRYPT_MODE, privateKey, data, oaep, label, digest, mgfDigest);
    }

    static byte[] rsa(int mode, java.security.Key key, byte[] data, boolean oaep, byte[] label, String digest,
            String mgfDigest) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(oaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding");
            if (oaep) {
                // An empty OAEP digest means SHA-1, and an empty MGF1 digest takes the OAEP
                // digest: "SHA-256" with no MGF1 digest uses SHA-256 for both. A null label means
                // the empty default label.
                String hash = digest == null || digest.length() == 0 ? "SHA-1" : digest;
                String mgfHash = mgfDigest == null || mgfDigest.length() == 0 ? hash : mgfDigest;
                cipher.init(mode, key, new javax.crypto.spec.OAEPParameterSpec(hash, "MGF1",
                        new java.security.spec.MGF1ParameterSpec(mgfHash), label == null
                        ? javax.crypto.spec.PSource.PSpecified.DEFAULT : new javax.crypto.spec.PSource.PSpecified(label)));
            } else {
                cipher.init(mode, key);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    // Starts signing (sign set) or verifying a stream with the named digest.
    public void init(String digest, boolean sign, boolean unused, int unusedToo) throws CryptoException {
        try {
            // The algorithm name comes from the public key even when signing, so a signer needs
            // publicKey set as well as privateKey.
            stream = Signature.getInstance(signatureName(publicKey, digest));
            if (sign) {
                stream.initSign(privateKey);
            } else {
                stream.initVerify(publicKey);
            }
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    public void appendData(byte[] data, int offset, int len) throws CryptoException {
        try {
            // init must come first; with stream still null the failure surfaces as
            // CryptoException.
            stream.update(data, offset, len);
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }

    public boolean verify(byte[] signature) throws CryptoException {
        try {
            // A malformed signature returns false rather than throwing.
            return stream.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        }
    }

    public byte[] getSignedBytes() throws CryptoException {
        try {
            // Signature.sign resets the stream, so it can take data for another signature under
            // the same key.
            return stream.sign();
        } catch (Exception e) {
            throw new CryptoException(ProtocolException.describe(e));
        }
    }
}
