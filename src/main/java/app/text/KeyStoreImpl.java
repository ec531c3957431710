/*
 * Holds at most one X.509 certificate and an optional key context, and answers key-store queries
 * from them. No method selects an entry by its alias argument. setKeyEntry parses the given bytes
 * into the certificate, setCertificate and addCertificate replace it, and reset(true) drops it.
 * The chain, public key, size, load and getX509Chain queries return an empty, null or zero result
 * while no certificate is held. getSecurityParameters goes through getCertificateInfo, which
 * records the alias, to lookupEntry.
 */
package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The key store of the formats from 6 up, which the library reads itself: a certificate given as
 * its DER or PEM bytes (CryptoContext types 7 to 9). CertKeyStore extends it with the JCA key stores.
 */
public class KeyStoreImpl implements KeyStoreBackend {
    public int version;
    public String password = "";
    public String passwordText = "";
    /**
     * The raw bytes last passed to setKeyEntry. Neither reset nor setCertificate changes them.
     */
    public byte[] certBytes = LineConstants.EMPTY_BYTES;
    public String currentAlias = "";
    // A key given with the certificate, when there is one.
    public CryptoContext fallbackKey;
    public X509Certificate certificate;

    @Override
    public SecurityParameters getSecurityParameters(String alias, byte[] data) {
        return getCertificateInfo(alias, data);
    }

    @Override
    public void addCertificate(X509Certificate cert) {
        setCertificate(cert);
    }

    @Override
    public void setKeyEntry(int version, byte[] data, String passwordText) {
        // certBytes is assigned before parsing. If toCertificate throws, certBytes holds the new
        // bytes while certificate, version and passwordText keep their earlier values.
        this.certBytes = data;
        this.certificate = CryptoUtil.toCertificate(data);
        this.version = version;
        this.passwordText = passwordText;
    }

    public void setCertificate(X509Certificate cert) {
        this.certificate = cert;
    }

    @Override
    public X509Certificate getCertificate() {
        return certificate;
    }

    @Override
    public Certificate[] getCertificateChain(String alias) {
        // The chain is only the held certificate, with no issuer certificates after it.
        return certificate == null ? new Certificate[0] : new Certificate[]{certificate};
    }

    @Override
    public PublicKey getPublicKey(String alias, byte[] data) {
        return certificate == null ? null : certificate.getPublicKey();
    }

    @Override
    public void load(CertificateVerifyTask task) throws java.security.KeyStoreException, java.security.NoSuchAlgorithmException,
            java.security.UnrecoverableKeyException, java.security.cert.CertificateEncodingException {
        if (certificate != null) {
            // The final flag tells the task whether a private key accompanies the entry. This is
            // the same condition under which getPrivateKey returns non-null.
            task.addEntry(certificate.getEncoded(), certificate.getSubjectDN().getName(),
                    certificate.getIssuerDN().getName(), certificate.getSerialNumber().toString(16), fallbackKey != null);
        }
    }

    @Override
    public boolean containsAlias(String alias) {
        // Returns false even while size() reports 1.
        return false;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return fallbackKey == null ? null : fallbackKey.privateKey;
    }

    @Override
    public int size() {
        return certificate == null ? 0 : 1;
    }

    public SecurityParameters getCertificateInfo(String alias, byte[] data) {
        // Stores the alias before the lookup. lookupEntry then runs with empty issuer and serial
        // and does not use the alias.
        currentAlias = alias;
        return lookupEntry("", "", alias, data, null);
    }

    // The certificate's details, when its subject contains subject (or its encoding is encoded).
    public SecurityParameters lookupEntry(String issuer, String serial, String subject, byte[] encoded, Object unused) {
        // With no certificate, this default-filled object is returned unchanged.
        SecurityParameters details = new SecurityParameters();
        if (certificate == null) {
            return details;
        }
        try {
            details.keyBlock = certificate.getEncoded();
        } catch (Exception e) {
            // A failed encoding becomes ProtocolException 272.
            throw new ProtocolException(e, 272, ProtocolException.describe(e));
        }
        details.subjectName = certificate.getSubjectDN().getName();
        details.issuerName = certificate.getIssuerDN().getName();
        details.serialNumber = certificate.getSerialNumber().toString(16);
        details.signatureAlgorithm = certificate.getSigAlgName();
        details.keyAlgorithm = certificate.getPublicKey().getAlgorithm();
        details.notBefore = CalendarSettings.formatUtc(certificate.getNotBefore(), CalendarSettings.dateTimePattern);
        details.notAfter = CalendarSettings.formatUtc(certificate.getNotAfter(), CalendarSettings.dateTimePattern);
        Vector extensions = new Vector();
        // Critical extensions come first, then non-critical ones, and each CertRecord carries its
        // criticality flag. The getters can return null (for instance when the certificate has no
        // extensions), so those sets are skipped.
        for (int critical = 1; critical >= 0; critical--) {
            java.util.Set<String> names = critical == 1 ? certificate.getCriticalExtensionOIDs()
                    : certificate.getNonCriticalExtensionOIDs();
            if (names != null) {
                for (String name : names) {
                    extensions.add(new CertRecord(name, certificate.getExtensionValue(name), critical == 1));
                }
            }
        }
        // The chain field receives extension records, not certificates.
        details.chain = extensions;
        return details;
    }

    public void reset(boolean clear) {
        // reset(false) does nothing. reset(true) clears only the certificate, leaving certBytes
        // and fallbackKey in place.
        if (clear) {
            certificate = null;
        }
    }

    @Override
    public CryptoContext[] getX509Chain(String alias) {
        try {
            // Wraps the certificate's DER encoding in a new CryptoContext. An encoding failure is
            // rethrown as ProtocolException.
            return certificate == null ? new CryptoContext[0] : new CryptoContext[]{new CryptoContext(certificate.getEncoded())};
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    @Override
    public String getAlias(String alias) {
        return "";
    }

    // The certificate's public key as text (one character a byte).
    @Override
    public String decryptValue(String alias, byte[] data) {
        // Returns an empty string when no certificate is held.
        return certificate == null ? "" : AsciiCodec.decode(certificate.getPublicKey().getEncoded());
    }
}
