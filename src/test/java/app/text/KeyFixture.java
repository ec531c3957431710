/*
 * Builds a PKCS#12 keystore once per run by launching the JDK's keytool as a child process, then
 * hands out its certificates and private keys. store() creates an RSA leaf, an EC P-256 leaf and a
 * CA. It then has the CA sign a request from the RSA key and imports the result as "signed".
 * certificate, privateKey and pkcs7Chain each go through store(), so whichever runs first pays for
 * the setup. impostor() builds a separate store whose CA has the same name but its own key.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/** Keys and certificates made once per run with the JDK's keytool: RSA, EC P-256 and an RSA CA. */
final class KeyFixture {
    /**
     * The same value serves as store password and key password, and keytool() appends it to every
     * call.
     */
    static final String PASSWORD = "changeit";
    static byte[] p12;
    /**
     * Stays null until the first store() call. The method is synchronized so parallel tests cannot
     * both start writing the same file.
     */
    static KeyStore store;

    static synchronized KeyStore store() throws Exception {
        if (store == null) {
            File dir = Files.createTempDirectory("keys").toFile();
            File file = new File(dir, "store.p12");
            keytool("-genkeypair", "-alias", "rsa", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Leaf RSA,O=Test", "-keystore", file.getPath());
            keytool("-genkeypair", "-alias", "ec", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=Leaf EC", "-keystore", file.getPath());
            // -ext bc:c gives this certificate the basic-constraints CA flag, which lets it sign
            // the leaf below.
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA", "-ext", "bc:c", "-keystore", file.getPath());
            File request = new File(dir, "leaf.csr");
            File signed = new File(dir, "leaf.cer");
            keytool("-certreq", "-alias", "rsa", "-file", request.getPath(), "-keystore", file.getPath());
            keytool("-gencert", "-alias", "ca", "-infile", request.getPath(), "-outfile", signed.getPath(), "-keystore", file.getPath());
            // No key exists under "signed", so the CA-issued leaf is stored as a certificate-only
            // entry next to the original "rsa" key.
            keytool("-importcert", "-alias", "signed", "-file", signed.getPath(), "-noprompt", "-keystore", file.getPath());
            p12 = Files.readAllBytes(file.toPath());
            store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(p12), PASSWORD.toCharArray());
        }
        return store;
    }

    static void keytool(String... args) throws Exception {
        // The seven extra slots are the keytool path in front plus six store-type and password
        // arguments after the caller's own.
        String[] command = new String[args.length + 7];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        System.arraycopy(new String[]{"-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD}, 0,
                command, args.length + 1, 6);
        // stderr is merged into stdout and read fully before waitFor, so keytool cannot stall on a
        // full pipe, and its text ends up in the exception on a non-zero exit.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException(Arrays.toString(args) + ": " + new String(output));
        }
    }

    static X509Certificate certificate(String alias) throws Exception {
        return (X509Certificate) store().getCertificate(alias);
    }

    // A CA named like "ca" but with a key of its own, in a store of its own.
    static X509Certificate impostor() throws Exception {
        File file = new File(Files.createTempDirectory("keys").toFile(), "impostor.p12");
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA", "-ext", "bc:c", "-keystore", file.getPath());
        // KeyStore.getInstance(File, char[]) detects the store type from the file's contents.
        return (X509Certificate) KeyStore.getInstance(file, PASSWORD.toCharArray()).getCertificate("ca");
    }

    static PrivateKey privateKey(String alias) throws Exception {
        return (PrivateKey) store().getKey(alias, PASSWORD.toCharArray());
    }

    // The leaf that the CA signed, then the CA, as a PKCS#7 SignedData.
    static byte[] pkcs7Chain() throws Exception {
        // generateCertPath keeps the list order, leaf first, and the PKCS7 encoding wraps it as a
        // certificates-only SignedData.
        return CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(certificate("signed"), certificate("ca"))).getEncoded("PKCS7");
    }
}
