package app.text;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

/** The library's X.509 and key-store helpers. */
public class CryptoUtil {

    // The EC key of a context: curve index, public point and, when held, the private value.
    public static Object parseStandard(CryptoContext context) {
        PublicKey publicKey = context.getPublicKey();
        PrivateKey privateKey = context.getPrivateKey();
        ECParameterSpec spec = publicKey instanceof ECPublicKey ? ((ECPublicKey) publicKey).getParams()
                : ((ECPrivateKey) privateKey).getParams();
        EcKeyData key = new EcKeyData();
        key.encodedLength = EcCurveSpecs.indexOfSpec(spec);
        int length = EcKeyData.lengthOf(key.encodedLength);
        if (publicKey instanceof ECPublicKey) {
            key.firstPart = EcKeyData.padTo(((ECPublicKey) publicKey).getW().getAffineX().toByteArray(), length);
            key.keyBytes = EcKeyData.padTo(((ECPublicKey) publicKey).getW().getAffineY().toByteArray(), length);
        }
        if (privateKey instanceof ECPrivateKey) {
            key.inputBlock = EcKeyData.padTo(((ECPrivateKey) privateKey).getS().toByteArray(), length);
        }
        return key;
    }

    // The EdDSA key of a context as raw strings: the public key ends its SubjectPublicKeyInfo.
    public static Object parseDirect(CryptoContext context) {
        EcKeyData key = new EcKeyData();
        byte[] encoded = context.getPublicKey().getEncoded();
        key.encodedLength = encoded.length > 50 ? 4 : 3;
        int length = EcKeyData.lengthOf(key.encodedLength);
        key.altData = ByteUtil.copyRange(encoded, encoded.length - length, length);
        return key;
    }

    public static final String ERROR_PREFIX = "";

    // A distinguished name without the blanks around its separators.
    public static String normalize(String name) {
        return name.replaceAll("\\s*([,;=+])\\s*", "$1").trim();
    }

    // The JCA key store of a CertKeyStore type: 2 and 3 JKS, 4 and 5 PKCS#12.
    public static KeyStore createKeyStore(int type, String password) throws Exception {
        return KeyStore.getInstance(type == 2 || type == 3 ? "JKS" : "PKCS12");
    }

    // An X.509 certificate from its DER or PEM encoding.
    public static X509Certificate toCertificate(byte[] encoded) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new ProtocolException(e, 272, ProtocolException.describe(e));
        }
    }

    // The digest of data, in lower-case hex.
    public static String fingerprint(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            return new String(ByteUtil.encodeBytes(8, digest, 0, digest.length, false), AsciiCodec.CHARSET);
        } catch (Exception e) {
            throw new ProtocolException(e, 272, ProtocolException.describe(e));
        }
    }

    // Whether the certificate's signature verifies with the issuer certificate's public key.
    public static boolean matchesKey(byte[] certificate, byte[] issuer) {
        try {
            toCertificate(certificate).verify(toCertificate(issuer).getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Orders the certificates (SignedData) of a chain from the end entity to the root.
    public static void orderChain(java.util.Vector items) {
        java.util.Vector ordered = new java.util.Vector();
        java.util.Vector<X509Certificate> certificates = new java.util.Vector<>();
        for (Object item : items) {
            certificates.add(toCertificate(((SignedData) item).toByteArray()));
        }
        int next = -1;
        for (int i = 0; i < certificates.size() && next < 0; i++) {
            boolean issues = false;
            for (int j = 0; j < certificates.size(); j++) {
                issues |= i != j && certificates.get(j).getIssuerX500Principal().equals(certificates.get(i).getSubjectX500Principal());
            }
            next = issues ? -1 : i;
        }
        while (next >= 0 && !ordered.contains(items.get(next))) {
            ordered.add(items.get(next));
            int issuer = -1;
            for (int j = 0; j < certificates.size(); j++) {
                if (certificates.get(j).getSubjectX500Principal().equals(certificates.get(next).getIssuerX500Principal())) {
                    issuer = j;
                }
            }
            next = issuer;
        }
        for (Object item : items) {
            if (!ordered.contains(item)) {
                ordered.add(item);
            }
        }
        items.clear();
        items.addAll(ordered);
    }

    // Reads a PKCS#8 private key (given as text, one character a byte) into the holder by its algorithm.
    public static void loadPrivateKey(CertificateHolder holder, String pkcs8) {
        byte[] encoded = AsciiCodec.toBytes(pkcs8);
        OptionalPayloadElement info = new OptionalPayloadElement();
        info.decode(encoded);
        String algorithm = info.secondPart.oid.value;
        try {
            if (algorithm.equals(FrameTypes.textConstant02)) {
                java.security.interfaces.RSAPrivateCrtKey key = (java.security.interfaces.RSAPrivateCrtKey)
                        KeyFactoryHolder.getKeyFactory("RSA", null).generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(encoded));
                Packet3 rsa = new Packet3();
                rsa.modulus = unsigned(key.getModulus());
                rsa.publicExponent = unsigned(key.getPublicExponent());
                rsa.privateExponent = unsigned(key.getPrivateExponent());
                rsa.primeP = unsigned(key.getPrimeP());
                rsa.primeQ = unsigned(key.getPrimeQ());
                rsa.primeExponentP = unsigned(key.getPrimeExponentP());
                rsa.primeExponentQ = unsigned(key.getPrimeExponentQ());
                rsa.crtCoefficient = unsigned(key.getCrtCoefficient());
                holder.header = rsa;
                holder.mode = 1;
            } else if (algorithm.equals(FrameTypes.idDsa)) {
                java.security.interfaces.DSAPrivateKey key = (java.security.interfaces.DSAPrivateKey)
                        KeyFactoryHolder.getKeyFactory("DSA", null).generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(encoded));
                AuthPacket2 dsa = new AuthPacket2();
                dsa.kind = unsigned(key.getParams().getP());
                dsa.iv = unsigned(key.getParams().getQ());
                dsa.payload = unsigned(key.getParams().getG());
                dsa.key = unsigned(key.getParams().getG().modPow(key.getX(), key.getParams().getP()));
                dsa.id = unsigned(key.getX());
                holder.body = dsa;
                holder.mode = 2;
            } else {
                boolean ec = algorithm.equals(FrameTypes.textConstant14);
                PrivateKey key = KeyFactoryHolder.getKeyFactory(ec ? EcKeyData.label : CryptoContext.ALIAS_TYPE, null)
                        .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(encoded));
                EcKeyData data = (EcKeyData) new SignatureVerifier(algorithm).toKeyContainer(key, null);
                if (ec) {
                    holder.outbound = data;
                    holder.mode = 3;
                } else {
                    holder.inbound = data;
                    holder.mode = 4;
                }
            }
        } catch (Exception e) {
            throw new ProtocolException(e, 271, ProtocolException.describe(e));
        }
    }

    static byte[] unsigned(java.math.BigInteger value) {
        return ByteUtil.normalize(value.toByteArray());
    }

    // Checks a certificate chain (the certificate, then the others as Base64 or PEM text) against the trusted
    // certificates in trusted (PEM text, or the platform's when blank), with revocation checks when options
    // has flags (CipherFlags). 0 when it checks out; otherwise 1, with the reason in message[0].
    public static int verifyChain(CryptoContext certificate, java.util.Vector<String> chain, String trusted, String unused1,
            String unused2, int unused3, String unused4, String unused5, String[] message, String[] revokedDate, int options,
            boolean unused6, String unused7) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            java.util.List<X509Certificate> path = new java.util.ArrayList<>();
            path.add(certificate.certificate);
            for (String text : chain) {
                X509Certificate next = toCertificate(AsciiCodec.toBytes(text));
                if (!next.equals(certificate.certificate)) {
                    path.add(next);
                }
            }
            java.security.cert.PKIXParameters parameters;
            if (AsciiCodec.isBlank(trusted)) {
                javax.net.ssl.TrustManagerFactory platform = javax.net.ssl.TrustManagerFactory.getInstance(
                        javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                platform.init((KeyStore) null);
                java.util.Set<java.security.cert.TrustAnchor> anchors = new java.util.HashSet<>();
                for (javax.net.ssl.TrustManager manager : platform.getTrustManagers()) {
                    for (X509Certificate anchor : ((javax.net.ssl.X509TrustManager) manager).getAcceptedIssuers()) {
                        anchors.add(new java.security.cert.TrustAnchor(anchor, null));
                    }
                }
                parameters = new java.security.cert.PKIXParameters(anchors);
            } else {
                java.util.Set<java.security.cert.TrustAnchor> anchors = new java.util.HashSet<>();
                for (java.security.cert.Certificate anchor : factory.generateCertificates(
                        new ByteArrayInputStream(AsciiCodec.toBytes(trusted)))) {
                    anchors.add(new java.security.cert.TrustAnchor((X509Certificate) anchor, null));
                }
                parameters = new java.security.cert.PKIXParameters(anchors);
            }
            parameters.setRevocationEnabled(options != 0);
            java.security.cert.CertPathValidator.getInstance("PKIX").validate(factory.generateCertPath(path), parameters);
            return 0;
        } catch (Exception e) {
            message[0] = ProtocolException.messageOf(e);
            return 1;
        }
    }

    // The loader of Parser: reads a store given as PEM text (each armoured block in turn) or as one DER item, and adds
    // an item for each certificate (its packet), PKCS#8 private key (its name table), PKCS#12 bundle (opened with the
    // password: its value table) and PKCS#7 certificate list (its data table). The first certificate holds the first
    // key of the same data, as a bundle's first certificate does; other certificates hold an empty one. text[0] tells
    // whether the data was text, end[0] the offset where reading stopped.
    public static void parseInto(Parser parser, byte[] data, String password, ByteBuilder unused, boolean[] text, int[] end) {
        java.util.Vector<byte[]> blocks = new java.util.Vector<>();
        text[0] = AsciiCodec.isAscii(data);
        end[0] = text[0] ? 0 : data.length;
        if (text[0]) {
            String pem = AsciiCodec.decode(data);
            for (int at = pem.indexOf("-----BEGIN"); at >= 0 && pem.indexOf("-----END", at) > 0; at = pem.indexOf("-----BEGIN", end[0])) {
                end[0] = pem.indexOf("-----", pem.indexOf("-----END", at) + 8) + 5;
                blocks.add(AsciiCodec.convert(1, AsciiCodec.toBytes(pem.substring(at, end[0]))));
            }
        } else {
            blocks.add(data);
        }
        Packet2 first = null;
        CertificateHolder key = null;
        for (byte[] der : blocks) {
            ResourceHolder item = new ResourceHolder();
            InflateStream element = new InflateStream();
            element.decode(der);
            byte[] body = element.value;
            if (body.length > 2 && body[0] == 2 && body[1] == 1 && body[2] == 3) {
                item.valueTable = new MetaTable();
                item.valueTable.load(der, password);
            } else if (body.length > 0 && body[0] == 2) {
                item.nameTable = new CertificateHolder();
                loadPrivateKey(item.nameTable, AsciiCodec.decode(der));
                key = key == null ? item.nameTable : key;
            } else if (body.length > 0 && body[0] == 6) {
                item.dataTable = new DataTable();
                item.dataTable.load(der);
            } else {
                item.packet = new Packet2(der);
                item.packet.holder = new CertificateHolder();
                first = first == null ? item.packet : first;
            }
            parser.addItem(item);
        }
        if (first != null && key != null) {
            first.holder = key;
        }
    }

    public static void logText(String text) {
        java.util.logging.Logger.getLogger(CryptoUtil.class.getName()).fine(text);
    }

    // SignedContainer's helpers.
    // The extensions of the set as CertRecords.
    public static java.util.Vector decodeAttributes(AttributeSet set) {
        java.util.Vector records = new java.util.Vector();
        for (int i = 0; i < set.list.count(); i++) {
            DerReader extension = set.list.elementAt(i);
            boolean critical = extension.count() == 3 && extension.elementAt(1).content[0] != 0;
            records.add(new CertRecord(extension.elementAt(0).toOidString(), extension.elementAt(extension.count() - 1).readBytes(), critical));
        }
        return records;
    }

    // Lower-case hex, as fingerprint gives a digest.
    public static String hexOf(byte[] data) {
        return AsciiCodec.decode(ByteUtil.encodeBytes(8, data, 0, data.length, false));
    }

    // The element read, as hex of its encoding.
    public static String inflateToString(InflateStream element, boolean unused1, boolean unused2) {
        return hexOf(element.toBytes());
    }

    public static boolean sameBytes(String a, String b) {
        return a.equals(b);
    }

    public static boolean sameDigest(String hex1, String hex2) {
        return hex1.equalsIgnoreCase(hex2);
    }

    // The content of the BIT STRING that holds a certificate's public key, the unused-bits octet left out.
    public static byte[] publicKeyBits(byte[] certificate) {
        byte[] bits = new DerReader(toCertificate(certificate).getPublicKey().getEncoded()).elementAt(1).readBytes();
        return ByteUtil.copyRange(bits, 1, bits.length - 1);
    }

    // The certificate's public key in the holder, as loadPrivateKey puts a private key there.
    public static void fillCert(CertificateHolder holder, byte[] certificate) {
        PublicKey key = toCertificate(certificate).getPublicKey();
        if (key instanceof java.security.interfaces.RSAPublicKey) {
            holder.header = new Packet3();
            holder.header.modulus = unsigned(((java.security.interfaces.RSAPublicKey) key).getModulus());
            holder.header.publicExponent = unsigned(((java.security.interfaces.RSAPublicKey) key).getPublicExponent());
            holder.mode = 1;
        } else if (key instanceof java.security.interfaces.DSAPublicKey) {
            java.security.interfaces.DSAPublicKey dsa = (java.security.interfaces.DSAPublicKey) key;
            holder.body = new AuthPacket2();
            holder.body.kind = unsigned(dsa.getParams().getP());
            holder.body.iv = unsigned(dsa.getParams().getQ());
            holder.body.payload = unsigned(dsa.getParams().getG());
            holder.body.key = unsigned(dsa.getY());
            holder.mode = 2;
        } else if (key instanceof ECPublicKey) {
            holder.outbound = (EcKeyData) new SignatureVerifier(key.getAlgorithm()).toKeyContainer(null, key);
            holder.mode = 3;
        } else {
            holder.inbound = (EcKeyData) new SignatureVerifier(key.getAlgorithm()).toKeyContainer(null, key);
            holder.mode = 4;
        }
    }

    // Verifies signature (a BIT STRING's encoding) over signed with the signer's public key, by the algorithm's OID.
    public static void verifySignature(byte[] signature, byte[] signed, SigningHeader algorithm, CryptoContext signer)
            throws java.security.GeneralSecurityException {
        java.security.Signature verifier = java.security.Signature.getInstance(algorithm.oid.value);
        verifier.initVerify(signer.getPublicKey());
        verifier.update(signed);
        byte[] bits = new DerReader(signature).readBytes();
        if (!verifier.verify(ByteUtil.copyRange(bits, 1, bits.length - 1))) {
            throw new java.security.SignatureException(algorithm.oid.value);
        }
    }
}
