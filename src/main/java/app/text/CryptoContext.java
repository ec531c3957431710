package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

/**
 * A certificate out of a key store, with the private key that goes with it when the store has
 * one. Store types as CertKeyStore and KeyStoreImpl read them: 2 and 4 name a JKS or PKCS#12
 * file, 3 and 5 hold one, 7 to 9 are a certificate (DER or PEM). The subject (part of the
 * subject's name) or the thumbprint (the encoding) picks the certificate of a store.
 */
public class CryptoContext extends BaseConfig {
    // The JCA names of the EC and EdDSA key algorithms.
    public static final String CONTENT_TYPE = EcKeyData.label;
    public static final String ALIAS_TYPE = "EdDSA";

    public X509Certificate certificate;
    public PrivateKey privateKey;
    public SecurityParameters certInfo;
    // identity.alias: the key store's alias of the certificate.
    public SecurityParameters identity = new SecurityParameters();
    public KeyStoreBackend keyStore;

    public CryptoContext(byte[] encoded) {
        this(7, encoded, "", "", LineConstants.EMPTY_BYTES, "");
    }

    public CryptoContext(int storeType, String data, String password, String subject) {
        this(storeType, AsciiCodec.toBytes(data), password, subject, LineConstants.EMPTY_BYTES, "");
    }

    public CryptoContext(int storeType, byte[] data, String password, String subject, byte[] thumbprint) {
        this(storeType, data, password, subject, thumbprint, "");
    }

    public CryptoContext(int storeType, byte[] data, String password, String subject, byte[] thumbprint,
            String keyPassword) {
        CertKeyStore store = new CertKeyStore();
        store.keyPassword = keyPassword;
        store.setKeyEntry(storeType, data, password);
        keyStore = store;
        certificate = store.getCertificate();
        certInfo = store.getCertificateInfo(subject, thumbprint);
        if (certificate == null) {
            certificate = store.cert;
        }
        identity.alias = certInfo.keyStoreAlias;
        privateKey = store.getPrivateKey(certInfo.keyStoreAlias);
    }

    // 1 RSA, 2 DSA, 3 EC, 4 EdDSA, 0 none.
    public int getTypeCode() {
        Object key = getPublicKey() != null ? getPublicKey() : privateKey;
        if (key instanceof RSAKey) {
            return 1;
        } else if (key instanceof DSAKey) {
            return 2;
        } else if (key instanceof ECKey) {
            return 3;
        } else if (key != null && (ALIAS_TYPE.equals(((java.security.Key) key).getAlgorithm())
                || ((java.security.Key) key).getAlgorithm().startsWith("Ed"))) {
            return 4;
        }
        return 0;
    }

    public PublicKey getPublicKey() {
        return certificate == null ? null : certificate.getPublicKey();
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PrivateKey getDsaPrivateKey() {
        return getPrivateKey();
    }

    // The DER encoding of the certificate.
    public byte[] getBytes() {
        try {
            return certificate.getEncoded();
        } catch (Exception e) {
            throw new ProtocolException(e, 272, ProtocolException.describe(e));
        }
    }

    // The subject's name.
    public String getSummary() {
        return certInfo.subjectName;
    }

    // The issuer's name.
    public String getAlias() {
        return certInfo.issuerName;
    }

    // The certificate as text, extensions included.
    public String getText() {
        return certificate.toString();
    }
}
