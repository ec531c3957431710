/*
 * Checks a peer certificate chain against a list of trusted X.509 certificates, and builds
 * DER-encoded distinguished names for the certificates it loads. runRequest resets per-call state,
 * hands this object to a CertificateVerifyTask as its sink, and then reads status and
 * chainComplete, which in this class only logEvent and buildChain change. loadTrustedCertificates
 * fills the static trustedCertificates list in one of two ways: through a task whose logFlagged
 * callbacks encode each name and add the certificate while loadingSystemCerts is set, or from the
 * platform's default TrustManagerFactory in compliance mode. The static list is shared by all
 * instances, and buildChain copies it under LOCK. In status, bit 32 means untrusted, and 0 means
 * accepted.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateChain implements LogSink
{
    /**
     * These constants are the values stored in attributeNames, and logFlagged compares against
     * them to pick the DER string tag for an attribute value.
     */
    public static final String ATTR_CN = StringDecoder.unscrambleString("", 0, 7, 59);
    public static final String ATTR_C = StringDecoder.unscrambleString("", 7, 7, 63);
    public static final String ATTR_O = StringDecoder.unscrambleString("", 14, 7, 109);
    public static final String ATTR_OU = StringDecoder.unscrambleString("", 21, 7, 119);
    public static final String ATTR_L = StringDecoder.unscrambleString("", 28, 7, 63);
    public static final String ATTR_ST = StringDecoder.unscrambleString("", 35, 7, 37);
    public static final String ATTR_EMAIL = StringDecoder.unscrambleString("", 42, 8, 82);
    public static final String ATTR_DC = StringDecoder.unscrambleString("", 50, 8, 124);
    public static final String ATTR_UID = StringDecoder.unscrambleString("", 58, 8, 41);
    public static final String ATTR_SERIAL = StringDecoder.unscrambleString("", 66, 8, 18);
    /**
     * These blank finals get their values in the static initializer at the end of the class.
     */
    public static final String ATTR_DNQ;
    public static final String ATTR_GIVEN_NAME;
    public static final String ATTR_SURNAME;
    public static final String ATTR_TITLE;
    public static final String ATTR_ORG_UNIT_ID;
    
    /**
     * buildChain synchronizes on this object while it loads and copies trustedCertificates; the
     * static block creates it.
     */
    public static Object LOCK;
    /**
     * Holds X509Certificate elements, since buildChain casts them. It is null until the first load
     * and is shared by every instance, so a load by one instance is seen by all of them.
     */
    public static Vector trustedCertificates;
    /**
     * Maps name keys to attribute constants. It is built on the first loadTrustedCertificates call
     * and read by logFlagged, which fails while it is still null.
     */
    public Hashtable attributeNames;
    /**
     * A result bit set: 32 marks the chain as untrusted, and option 0x1 clears bit 1; 0 means the
     * certificate was accepted.
     */
    public int status = 0;
    /**
     * Maps a distinguished-name string to its DER encoding. A non-null value also marks that this
     * instance has already loaded, so a later load call only returns the cached values.
     */
    public Hashtable encodedCache;
    /**
     * Caller flags: 0x10 accepts a certificate whose subject equals its issuer, and 0x1 masks
     * status bit 1.
     */
    public int options;
    /**
     * An optional caller-supplied set of X509Certificates. When it is non-null, logEvent starts
     * with bit 32 set and clears it only on a match, and runRequest walks this set instead of the
     * trusted list.
     */
    public Vector certificates;
    /**
     * Once logEvent finds a match this is true, later reports are ignored, and runRequest skips
     * the issuer walk.
     */
    public boolean chainComplete;
    /**
     * True only during a system load that created trustedCertificates itself, so that logFlagged
     * appends certificates only then and never into a list that another instance already filled.
     */
    public boolean loadingSystemCerts;
    /**
     * The subject and issuer last reported to logEvent; buildChain starts from the issuer, and
     * equal names count as self-signed under option 0x10.
     */
    public String subjectName;
    public String issuerName;
    
    public CertificateChain() {
        this.encodedCache = null;
        this.options = 0;
        this.certificates = null;
        this.chainComplete = false;
        this.loadingSystemCerts = false;
        this.subjectName = "";
        this.issuerName = "";
    }
    
    // check the certificate chain for validity against the trusted certificates
    public int runRequest(final CryptoContext cryptoClient, final String hostname, final int options, final String client) {
        this.options = options;
        final CertificateVerifyTask certificateVerifyTask = new CertificateVerifyTask(this, this);
        // The reset has to come before the task runs: a chainComplete left true from an earlier
        // call would make logEvent ignore every report.
        this.subjectName = "";
        this.issuerName = "";
        this.status = 0;
        this.chainComplete = false;
        certificateVerifyTask.connection = cryptoClient;
        certificateVerifyTask.output = new StringBuffer();
        certificateVerifyTask.changeState(3);
        // The walk runs only when nothing set an error bit and no supplied certificate matched. If
        // logEvent was never called, issuerName is still empty and buildChain throws. Example: a
        // report with issuer CN=B and no certificates makes this call buildChain("CN=B", null),
        // which searches the trusted list.
        if (this.status == 0 && !this.chainComplete) {
            this.buildChain(this.issuerName, this.certificates);
        }
        return this.status;
    }
    
    // loads the trusted certificates once and returns the encoded subject names collected while loading
    public Vector loadTrustedCertificates() {
        // The body runs once per instance; every later call skips straight to copying the cached
        // encodings.
        if (this.encodedCache == null) {
            (this.attributeNames = new Hashtable()).put("", CertificateChain.ATTR_GIVEN_NAME);
            this.attributeNames.put("", CertificateChain.ATTR_SURNAME);
            this.attributeNames.put("", CertificateChain.ATTR_CN);
            this.attributeNames.put("", CertificateChain.ATTR_O);
            this.attributeNames.put("", CertificateChain.ATTR_OU);
            this.attributeNames.put("", CertificateChain.ATTR_L);
            this.attributeNames.put(StringDecoder.unscrambleString("", 297, 6, 20), CertificateChain.ATTR_ST);
            this.attributeNames.put("", CertificateChain.ATTR_EMAIL);
            this.attributeNames.put("", CertificateChain.ATTR_DC);
            this.attributeNames.put("", CertificateChain.ATTR_UID);
            this.attributeNames.put(StringDecoder.unscrambleString("", 303, 10, 36), CertificateChain.ATTR_SERIAL);
            this.attributeNames.put(StringDecoder.unscrambleString("", 313, 12, 41), CertificateChain.ATTR_C);
            // Two different keys are both mapped to ATTR_TITLE.
            final Map attributeNames = this.attributeNames;
            final String titleKey = StringDecoder.unscrambleString("", 325, 16, 62);
            final String title = CertificateChain.ATTR_TITLE;
            attributeNames.put(titleKey, title);
            this.attributeNames.put(StringDecoder.unscrambleString("", 341, 19, 6), title);
            final CertificateVerifyTask certificateVerifyTask = new CertificateVerifyTask(this, this);
            // encodedCache is created before loading starts, so even a failed load counts as done
            // and is not retried by this instance.
            this.encodedCache = new Hashtable();
            if (!BaseSession.COMPLIANCE_MODE) {
                // If another instance already filled the shared list, loadingSystemCerts stays
                // false and the task's callbacks add no duplicates.
                if (CertificateChain.trustedCertificates == null) {
                    this.loadingSystemCerts = true;
                    CertificateChain.trustedCertificates = new Vector();
                }
                try {
                    final String property = System.getProperty(StringDecoder.unscrambleString("", 212, 24, 78));
                    final String property2 = System.getProperty(StringDecoder.unscrambleString("", 236, 32, 33));
                    byte[] array;
                    // When the first property is blank, a path built from another system property
                    // and a fixed suffix is used as the task input instead.
                    if (AsciiCodec.isBlank(property)) {
                        final String joinPaths = IntFormat.joinPaths(System.getProperty(StringDecoder.unscrambleString("", 268, 9, 31)), StringDecoder.unscrambleString("", 277, 20, 114));
                        array = AsciiCodec.toBytes(joinPaths);
                    }
                    else {
                        array = AsciiCodec.toBytes(property);
                    }
                    certificateVerifyTask.input = ByteUtil.copyRange(array, 0, array.length);
                    if (!AsciiCodec.isBlank(property2)) {
                        certificateVerifyTask.credential = property2;
                    }
                    // Level 4 is tried first; on any exception the task runs again at level 2 with
                    // a fresh output buffer.
                    try {
                        certificateVerifyTask.setLevel(4);
                        certificateVerifyTask.output = new StringBuffer();
                        certificateVerifyTask.changeState(2);
                    }
                    catch (Exception ex) {
                        certificateVerifyTask.setLevel(2);
                        certificateVerifyTask.output = new StringBuffer();
                        certificateVerifyTask.changeState(2);
                    }
                }
                catch (Exception ex2) {
                    // On failure an empty vector is returned, while any certificates already added
                    // stay in the shared list.
                    return new Vector();
                }
                finally {
                    // The flag is reset on every exit, including the early return, so later
                    // logFlagged calls never add to the trusted list.
                    this.loadingSystemCerts = false;
                }
            }
            else {
                if (CertificateChain.trustedCertificates == null) {
                    CertificateChain.trustedCertificates = new Vector();
                }
                try {
                    final TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // Initializing with a null KeyStore makes the factory use the platform's
                    // default trust store; only the first trust manager's accepted issuers are
                    // taken, and nothing here adds to encodedCache.
                    instance.init((KeyStore)null);
                    final TrustManager[] trustManagers = instance.getTrustManagers();
                    if (trustManagers.length > 0) {
                        final X509Certificate[] acceptedIssuers = ((X509TrustManager)trustManagers[0]).getAcceptedIssuers();
                        for (int i = 0; i < acceptedIssuers.length; ++i) {
                            CertificateChain.trustedCertificates.add(acceptedIssuers[i]);
                        }
                    }
                }
                catch (Exception ex3) {
                    return new Vector();
                }
            }
        }
        final Vector vector = new Vector();
        // The result lists the cached DER names in the map's iteration order, one per distinct
        // name string.
        final IteratorCursor keyIterator = StringDecoder.getMapIterator(this.encodedCache);
        while (keyIterator.advance()) {
            vector.add(this.encodedCache.get(keyIterator.current));
        }
        return vector;
    }
    
    // follows the issuers from the given name up to a self-signed certificate;
    // if no certificate matches, the chain is marked as untrusted
    public final void buildChain(final String s, Vector chain) {
        // An empty name, as when runRequest ran but no certificate was ever reported, throws with
        // code 32.
        if (s.length() == 0) {
            throw new ProtocolException(null, 32, StringDecoder.unscrambleString("", 360, 30, 46));
        }
        if (chain == null) {
            // the shared trusted certificates are loaded and copied under a lock
            synchronized (CertificateChain.LOCK) {
                if (CertificateChain.trustedCertificates == null) {
                    try {
                        this.loadTrustedCertificates();
                    }
                    catch (Exception ex) {}
                }
                // The walk removes entries, so it works on a copy and the shared list is left as
                // it is.
                chain = new Vector();
                chain.addAll(CertificateChain.trustedCertificates);
            }
        }
        int i = 0;
        // Subject names are compared case-insensitively. A self-signed match ends the walk with
        // status unchanged; any other match is removed before recursing on its issuer. Each step
        // shrinks the vector by one, so the depth is at most its size. Example: with [A issued by
        // B, B self-signed], buildChain("A") removes A, then finds B and returns. A vector passed
        // in, such as certificates, loses the matched entries.
        while (i < chain.size()) {
            final X509Certificate x509Certificate = (X509Certificate)chain.get(i);
            final String name = x509Certificate.getSubjectDN().getName();
            if (name.equalsIgnoreCase(s)) {
                final String name2 = x509Certificate.getIssuerDN().getName();
                if (name2.equalsIgnoreCase(name)) {
                    return;
                }
                chain.remove(i);
                this.buildChain(name2, chain);
                return;
            }
            else {
                ++i;
            }
        }
        // with option 0x10 a self-signed peer certificate is accepted
        if ((this.options & 0x10) == 0x10 && this.subjectName.equals(this.issuerName)) {
            this.status = 0;
        }
        else {
            this.status = 32;
        }
    }
    
    @Override
    public void fireLog(final int n, final String s, final String s2) {
    }
    
    // records the reported subject and issuer and clears the error flags for accepted certificates;
    // with trusted certificates given, a certificate is not trusted (32) until one of them vouches for it
    @Override
    public void logEvent(final byte[] array, final String s, final String s2, final String s3, int status, final int n) {
        // The first accepted match fixes the result; later reports cannot undo it.
        if (this.chainComplete) {
            return;
        }
        // For example, a reported status of 1 with certificates supplied becomes 33.
        this.status = this.certificates != null ? status | 32 : status;
        this.issuerName = s2;
        this.subjectName = s;
        if ((this.options & 0x10) == 0x10 && s.equals(s2)) {
            // -33 is the complement of 32 and -2 is the complement of 1, so each mask clears one
            // bit. With options 0x11 and equal names, 33 becomes 1 and then 0.
            this.status &= -33;
        }
        if ((this.options & 0x1) == 0x1) {
            this.status &= -2;
        }
        if (this.certificates != null && !this.chainComplete) {
            for (int i = 0; i < this.certificates.size(); ++i) {
                final X509Certificate x509Certificate = (X509Certificate)this.certificates.get(i);
                try {
                    final String name = x509Certificate.getSubjectDN().getName();
                    final String name2 = x509Certificate.getIssuerDN().getName();
                    final String string = x509Certificate.getSerialNumber().toString();
                    // An exact match needs the subject, issuer, decimal serial number and encoded
                    // bytes to all be equal.
                    if (s.equals(name) && s2.equals(name2) && s3.equals(string) && ByteBuilder2.bytesEqual(array, x509Certificate.getEncoded())) {
                        this.chainComplete = true;
                        this.status &= -33;
                        return;
                    }
                    // Otherwise a candidate counts only if its subject is the reported issuer and
                    // CryptoUtil.matchesKey accepts the reported bytes against it.
                    if (!x509Certificate.getSubjectDN().getName().equals(s2)) {
                        continue;
                    }
                    if (!CryptoUtil.matchesKey(array, x509Certificate.getEncoded())) {
                        continue;
                    }
                    // A self-named candidate that fails matchesKey against itself ends the call
                    // with bit 32 still set. An exception from any candidate is swallowed, and the
                    // loop goes on to the next one.
                    if (x509Certificate.getSubjectDN().getName().equals(x509Certificate.getIssuerDN().getName()) && !CryptoUtil.matchesKey(x509Certificate.getEncoded(), x509Certificate.getEncoded())) {
                        return;
                    }
                    this.chainComplete = true;
                    this.status &= -33;
                    return;
                }
                catch (Exception ex) {}
            }
        }
    }
    
    // encodes the distinguished name as an ASN.1 sequence of attribute sets and caches it under the name
    @Override
    public void logFlagged(final byte[] key, final String s, final String s2, final String s3, final boolean b) {
        // Requires a prior loadTrustedCertificates call, since encodedCache is null before that. A
        // name that is already cached is skipped, so its certificate is not added a second time.
        if (this.encodedCache.containsKey(s)) {
            return;
        }
        final Hashtable<String, byte[]> hashtable = this.encodedCache;
        new Vector();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final StringBuffer sb = new StringBuffer();
        final StringBuffer sb2 = new StringBuffer();
        // These ints act as parser flags. Key characters are read up to '=' with spaces dropped;
        // value characters keep their spaces; quotes toggle, so commas inside quotes stay in the
        // value; an unquoted comma ends a pair.
        int readingKey = 1;
        int inQuotes = 0;
        int flush = 0;
        int i = 0;
        while (i < s.length()) {
            final char char1 = s.charAt(i);
            if (readingKey != 0) {
                if (char1 == '=') {
                    readingKey = 0;
                }
                else if (char1 != ' ') {
                    sb.append(char1);
                }
            }
            else {
                if (inQuotes != 0) {
                    if (char1 == '\"') {
                        inQuotes = 0;
                    }
                    else {
                        sb2.append(char1);
                    }
                }
                else if (char1 == '\"') {
                    inQuotes = 1;
                }
                else if (char1 == ',') {
                    readingKey = 1;
                    flush = 1;
                }
                else {
                    sb2.append(char1);
                }
                // The last character flushes the final pair. A name with no '=' never flushes and
                // encodes as an empty sequence. Example: CN=Foo, O="A,B" yields the pairs (CN,
                // Foo) and (O, A,B).
                if (i == s.length() - 1) {
                    flush = 1;
                }
                if (flush != 0) {
                    final String string = sb.toString();
                    final String string2 = sb2.toString();
                    final BitWriter bitWriter = new BitWriter();
                    String s4 = string;
                    final String mapped = (String)this.attributeNames.get(string);
                    if (mapped != null) {
                        s4 = mapped;
                    }
                    // The key is replaced by its attributeNames value when one exists. The tags
                    // are the DER ones: 6 is OBJECT IDENTIFIER, and 19, 22 and 12 are
                    // PrintableString, IA5String and UTF8String.
                    bitWriter.writeInteger(BitWriter.encodeOid(s4), 6);
                    final byte[] encodeValue = AsciiCodec.encodeValue(string2);
                    int n3;
                    if (s4.equals(CertificateChain.ATTR_O) || s4.equals(CertificateChain.ATTR_C) || s4.equals(CertificateChain.ATTR_ORG_UNIT_ID)) {
                        n3 = 19;
                    }
                    else if (s4.equals(CertificateChain.ATTR_GIVEN_NAME) || s4.equals(CertificateChain.ATTR_SURNAME) || s4.equals(CertificateChain.ATTR_DNQ) || s4.equals(CertificateChain.ATTR_TITLE)) {
                        n3 = 22;
                    }
                    else {
                        n3 = 12;
                    }
                    bitWriter.writeBytes(encodeValue, n3);
                    // Tag 48 (SEQUENCE) wraps the OID and value pair; with flags at 0 the pair
                    // would be written bare.
                    bitWriter.flags = 48;
                    new Vector();
                    final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    try {
                        final int flags = bitWriter.flags;
                        if (flags != 0) {
                            BitWriter.writeTagAndLength(byteArrayOutputStream2, flags, bitWriter.out.size());
                        }
                        byteArrayOutputStream2.write(bitWriter.out.toByteArray());
                    }
                    catch (IOException ex) {
                        throw new ProtocolException(ex, ProtocolException.messageOf(ex));
                    }
                    try {
                        BitWriter.writeTagAndLength(byteArrayOutputStream, 49, byteArrayOutputStream2.size());
                        byteArrayOutputStream.write(byteArrayOutputStream2.toByteArray());
                    }
                    catch (IOException ex2) {
                        throw new ProtocolException(ex2, ProtocolException.messageOf(ex2));
                    }
                    // Both buffers are cleared so the next pair starts empty.
                    sb2.setLength(0);
                    sb.setLength(0);
                    flush = 0;
                }
            }
            ++i;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] toByteArray;
        try {
            BitWriter.writeTagAndLength(out, 48, byteArrayOutputStream.size());
            out.write(byteArrayOutputStream.toByteArray());
            toByteArray = out.toByteArray();
        }
        catch (IOException ex3) {
            throw new ProtocolException(ex3, ProtocolException.messageOf(ex3));
        }
        hashtable.put(s, toByteArray);
        // Certificates are added only during a system load; other callers only fill the name
        // cache.
        if (this.loadingSystemCerts) {
            CertificateChain.trustedCertificates.add(CryptoUtil.toCertificate(key));
        }
    }
    
    static {
        StringDecoder.unscrambleString("", 74, 25, 20);
        ATTR_DNQ = StringDecoder.unscrambleString("", 99, 25, 32);
        ATTR_GIVEN_NAME = StringDecoder.unscrambleString("", 124, 20, 18);
        ATTR_SURNAME = StringDecoder.unscrambleString("", 144, 28, 70);
        ATTR_TITLE = StringDecoder.unscrambleString("", 172, 20, 0);
        ATTR_ORG_UNIT_ID = StringDecoder.unscrambleString("", 192, 20, 50);
        // trustedCertificates starts as null, which buildChain and loadTrustedCertificates read as
        // not loaded yet.
        CertificateChain.LOCK = new Object();
        CertificateChain.trustedCertificates = null;
    }
}
