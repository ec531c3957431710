package app.text;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;

/**
 * The TLS handshake's crypto helpers over the library's services: ciphers by name, key pairs, and signatures
 * with EC and EdDSA keys (EcKeyData, through SignatureVerifier) and DSA keys (KeyMaterial2 to verify, through
 * RsaSignatureVerifier; DsaKeyParams to sign).
 */
public class HmacHelper {
    // The library's cipher by name (ServiceFactory.getWriter).
    public static CipherParams createParams(String name) {
        try {
            return ServiceFactory.instance.getWriter(name);
        } catch (CryptoException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    // In compliance mode (BaseSession.COMPLIANCE_MODE) keys shorter than 2048 bits are refused.
    public static boolean isKeySizeAllowed(String mechanism, int bits) {
        return !BaseSession.COMPLIANCE_MODE || bits >= 2048;
    }

    public static void rejectMechanism(String mechanism) {
        throw new ProtocolException(null, 278, mechanism + " keys of this size are not allowed in compliance mode");
    }

    // A new RSA key pair of spec.keySize bits, as RsaKeyParams.
    public static Object generateKey(KeyPairSpec spec, boolean withPrivate) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(spec.mechanism);
            generator.initialize(spec.keySize);
            java.security.KeyPair pair = generator.generateKeyPair();
            RsaKeyParams params = new RsaKeyParams();
            RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
            params.tableB = CryptoUtil.unsigned(publicKey.getModulus());
            params.tableA = CryptoUtil.unsigned(publicKey.getPublicExponent());
            if (withPrivate) {
                RSAPrivateCrtKey key = (RSAPrivateCrtKey) pair.getPrivate();
                params.tableH = CryptoUtil.unsigned(key.getPrivateExponent());
                params.tableC = CryptoUtil.unsigned(key.getPrimeP());
                params.tableD = CryptoUtil.unsigned(key.getPrimeQ());
                params.tableE = CryptoUtil.unsigned(key.getPrimeExponentP());
                params.tableF = CryptoUtil.unsigned(key.getPrimeExponentQ());
                params.tableG = CryptoUtil.unsigned(key.getCrtCoefficient());
            }
            return params;
        } catch (Exception e) {
            throw new ProtocolException(e, 278, ProtocolException.messageOf(e));
        }
    }

    public static boolean verifyWithParams(Object key, byte[] signature, byte[] data, String digest, boolean unused) {
        return verifyWithParams(key, signature, data, digest, unused, digest, -1, true);
    }

    // Verifies a signature of data with the digest named ("" for EdDSA).
    public static boolean verifyWithParams(Object key, byte[] signature, byte[] data, String digest, boolean unused,
            String mgfDigest, int saltLength, boolean strict) {
        try {
            if (key instanceof KeyMaterial2) {
                RsaSignatureVerifier verifier = new RsaSignatureVerifier(strict);
                verifier.init((KeyMaterial2) key);
                return verifier.verify(data, digest, signature);
            }
            SignatureVerifier verifier = new SignatureVerifier(null);
            verifier.setKeyData((EcKeyData) key);
            return verifier.verify(data, digest, signature, unused);
        } catch (CryptoException e) {
            throw new ProtocolException(e, 278, ProtocolException.messageOf(e));
        }
    }

    public static byte[] processData(Object key, byte[] data, String digest) {
        return processData(key, data, digest, false, null, 0, true, true);
    }

    // Signs data with the digest named; a DSA signature comes as r and s of 20 bytes each.
    public static byte[] processData(Object key, byte[] data, String digest, boolean unused, Object mgf, int saltLength,
            boolean strict, boolean sign) {
        try {
            if (key instanceof DsaKeyParams) {
                DsaKeyParams dsa = (DsaKeyParams) key;
                Signature signer = Signature.getInstance(digest);
                signer.initSign(KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(new BigInteger(1, dsa.x),
                        new BigInteger(1, dsa.p), new BigInteger(1, dsa.q), new BigInteger(1, dsa.g))));
                signer.update(data);
                byte[] der = signer.sign();
                // SEQUENCE { INTEGER r, INTEGER s }
                int rLength = der[3];
                byte[] r = ByteUtil.copyRange(der, 4, rLength);
                byte[] s = ByteUtil.copyRange(der, 6 + rLength, der[5 + rLength]);
                return ByteArrays.concat(EcKeyData.padTo(r, 20), EcKeyData.padTo(s, 20));
            }
            SignatureVerifier signer = new SignatureVerifier(null);
            signer.setKeyData((EcKeyData) key);
            return signer.sign(data, digest, unused);
        } catch (Exception e) {
            throw new ProtocolException(e, 278, ProtocolException.messageOf(e));
        }
    }

    // The DER signature SEQUENCE { INTEGER r, INTEGER s }.
    public static byte[] combine(byte[] r, byte[] s) {
        byte[] rInt = new BigInteger(1, r).toByteArray();
        byte[] sInt = new BigInteger(1, s).toByteArray();
        ReadResultImpl out = new ReadResultImpl();
        out.writeByte((byte) 0x30);
        out.writeByte((byte) (4 + rInt.length + sInt.length));
        out.writeByte((byte) 2);
        out.writeByte((byte) rInt.length);
        out.writeBytes(rInt);
        out.writeByte((byte) 2);
        out.writeByte((byte) sInt.length);
        out.writeBytes(sInt);
        return out.toByteArray();
    }

    // The key derivation of an EC key agreement in compliance mode (see DerivationFunctions).
    public static byte[] computeMac(int mode, byte[] label, byte[] secret, byte[] seed, byte[] previous) {
        return DerivationFunctions.compute(mode, label, secret, seed, previous);
    }

    // The size in bits of the named digest's result.
    public static int macBits(String digest) {
        return ServiceFactory.instance.getDigest(digest).digestBits;
    }

    // The digest that algorithm names of data (SignedContainer: a responder's key hash).
    public static byte[] hmac(String algorithm, byte[] data) throws java.security.NoSuchAlgorithmException {
        return java.security.MessageDigest.getInstance(algorithm).digest(data);
    }
}
