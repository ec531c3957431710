package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;
import org.junit.Test;

public class CertificatesTest {

    static int check(String alias, X509Certificate trusted) throws Exception {
        CertificateChain chain = new CertificateChain();
        chain.certificates = new Vector();
        chain.certificates.add(trusted);
        return chain.runRequest(new CryptoContext(KeyFixture.certificate(alias).getEncoded()), "localhost", 0, "");
    }

    @Test
    public void readsCertificatesDerAndPem() throws Exception {
        X509Certificate certificate = KeyFixture.certificate("signed");
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        CryptoContext context = new CryptoContext(7, pem, "", "");
        assertEquals(certificate.getSubjectX500Principal(), new X500Principal(context.getSummary()));
        assertEquals(new X500Principal("CN=Test CA"), new X500Principal(context.getAlias()));
        assertEquals(1, context.getTypeCode());
        assertEquals(3, new CryptoContext(KeyFixture.certificate("ec").getEncoded()).getTypeCode());
    }

    @Test
    public void certificatesComeOutOfPkcs7LeafFirst() throws Exception {
        ItemLoader loader = new ItemLoader();
        loader.load(KeyFixture.pkcs7Chain());
        assertEquals(2, loader.items.size());
        assertArrayEquals(KeyFixture.certificate("signed").getEncoded(), loader.packet.toBytes());
        assertArrayEquals(KeyFixture.certificate("ca").getEncoded(), ((SignedData) loader.items.get(1)).toByteArray());
    }

    @Test
    public void chainIsCheckedAgainstTheTrustedCertificates() throws Exception {
        assertEquals(0, check("signed", KeyFixture.certificate("ca")));
        assertEquals(32, check("signed", KeyFixture.certificate("rsa")));
        assertEquals(32, check("signed", KeyFixture.impostor()));
        assertEquals(0, check("signed", KeyFixture.certificate("signed")));
        // the same chain checks a second certificate afresh
        CertificateChain chain = new CertificateChain();
        chain.certificates = new Vector();
        chain.certificates.add(KeyFixture.certificate("ca"));
        assertEquals(0, chain.runRequest(new CryptoContext(KeyFixture.certificate("signed").getEncoded()), "localhost", 0, ""));
        assertEquals(32, chain.runRequest(new CryptoContext(KeyFixture.certificate("rsa").getEncoded()), "localhost", 0, ""));
    }

    @Test
    public void keyStoreGivesItsKeysCertificatesAndEntries() throws Exception {
        KeyFixture.store();
        CertKeyStore store = new CertKeyStore();
        store.setKeyEntry(5, KeyFixture.p12, KeyFixture.PASSWORD);
        store.keyPassword = KeyFixture.PASSWORD;
        assertTrue(store.containsAlias("rsa"));
        assertEquals(KeyFixture.privateKey("ec"), store.getPrivateKey("ec"));
        assertNull(store.getPrivateKey("signed"));
        assertEquals(KeyFixture.certificate("ec"), store.getCertificateChain("ec")[0]);
        assertEquals(KeyFixture.certificate("ec"), store.findCertificate("", "", "leaf ec", LineConstants.EMPTY_BYTES));

        final Vector<String> subjects = new Vector<>();
        CertificateVerifyTask task = new CertificateVerifyTask(null, new CertificateChain() {
            @Override
            public void logFlagged(byte[] key, String subject, String issuer, String serial, boolean hasKey) {
                subjects.add(subject.replace(" ", "") + (hasKey ? " key" : ""));
            }
        });
        store.load(task);
        assertTrue(subjects.contains("CN=LeafEC key"));
        assertTrue(subjects.contains("CN=LeafRSA,O=Test"));
        // a store given a single certificate and no key store
        CertKeyStore single = new CertKeyStore();
        single.setCertificate(KeyFixture.certificate("rsa"));
        subjects.clear();
        single.load(task);
        assertEquals(Arrays.asList("CN=LeafRSA,O=Test"), subjects);
        assertEquals(1, single.size());
        assertEquals(0, store.getX509Chain("no such alias").length);
        assertNotNull(new CryptoContext(5, KeyFixture.p12, KeyFixture.PASSWORD, "", LineConstants.EMPTY_BYTES).keyStore);
    }

    @Test
    public void pkcs12BundleGivesCertificatesAndAKey() throws Exception {
        KeyFixture.store();
        MetaTable bundle = new MetaTable();
        bundle.load(KeyFixture.p12, KeyFixture.PASSWORD);
        assertEquals(4, bundle.entries.size());
        assertEquals(3, bundle.keys.size());
        CertificateHolder key = bundle.error;
        java.math.BigInteger secret = new java.math.BigInteger(1, key.isOutbound() ? key.outbound.inputBlock : key.header.privateExponent);
        assertTrue(secret.equals(((java.security.interfaces.ECPrivateKey) KeyFixture.privateKey("ec")).getS())
                || secret.equals(((java.security.interfaces.RSAPrivateKey) KeyFixture.privateKey("rsa")).getPrivateExponent())
                || secret.equals(((java.security.interfaces.RSAPrivateKey) KeyFixture.privateKey("ca")).getPrivateExponent()));
    }

    @Test
    public void storeParserReadsPemDerAndBundlesAndLinksAKeyToItsCertificate() throws Exception {
        X509Certificate certificate = KeyFixture.certificate("rsa");
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(KeyFixture.privateKey("rsa").getEncoded()) + "\n-----END PRIVATE KEY-----\n";
        Parser parser = new Parser();
        parser.loadString(pem);
        assertEquals(2, parser.items.size());
        assertEquals(pem.length() - 1, parser.getOffset());
        assertEquals(pem, parser.rawText);
        assertTrue(parser.linkReferences());
        assertArrayEquals(certificate.getEncoded(), parser.getValue().toBytes());
        assertEquals(((java.security.interfaces.RSAPrivateKey) KeyFixture.privateKey("rsa")).getPrivateExponent(),
                new java.math.BigInteger(1, parser.resolveSource().header.privateExponent));
        assertEquals(1, parser.collectLinks().size());

        Parser bundle = new Parser();
        bundle.parse(KeyFixture.p12, KeyFixture.PASSWORD);
        assertEquals(bundle.getItem(0).valueTable.parent, bundle.getValue());
        assertEquals(4, bundle.collectLinks().size());
        assertTrue(bundle.resolveSource().hasData());
        bundle.parse(KeyFixture.pkcs7Chain(), "");
        bundle.index = 1;
        assertArrayEquals(KeyFixture.certificate("signed").getEncoded(), bundle.getValue().toBytes());
        assertEquals(6, bundle.collectLinks().size());
    }

    // A signed response is refused when its status is not 0 and when its type is not the one awaited (held hidden).
    @Test
    public void signedContainerRefusesAFailedStatusAndAnotherResponseType() {
        byte[] type = {6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 13, 1, 7, 1};
        byte[] response = new byte[24];
        System.arraycopy(new byte[]{0x30, 22, 10, 1, 0, (byte) 0xA0, 17, 0x30, 15}, 0, response, 0, 9);
        System.arraycopy(type, 0, response, 9, 11);
        System.arraycopy(new byte[]{4, 2, 0x30, 0}, 0, response, 20, 4);
        for (byte[] data : new byte[][]{{0x30, 3, 10, 1, 3}, response}) {
            try {
                new SignedContainer().parse(data);
                org.junit.Assert.fail();
            } catch (ProtocolException e) {
                assertEquals(280, e.getCode());
                assertEquals(data == response, e.getMessage().endsWith("1.2.840.113549.1.7.1"));
            }
        }
    }
}
