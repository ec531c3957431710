package app.text;

import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

/**
 * The TLS side of a connection, over the JDK's SSLSocket: what TlsContext builds its key and trust
 * managers from, the checks its trust manager makes of the peer's chain, and the handshake that
 * HandshakeThread runs and reports back here.
 */
public abstract class SocketConnection {
    public LevelGate level;
    public Object lock;
    // The SSLContext protocol.
    public String protocol = "TLS";
    // The trust manager factory's algorithm, twice (TlsContext sets both), and its provider ("" for the default).
    public String trustManagerAlgorithm = "";
    public String defaultTrustManagerAlgorithm = "";
    public String trustManagerProvider = "";
    // The own certificate with its private key, for a peer that asks for one.
    public CryptoContext cryptoContext;
    // Revocation checks of the peer's chain (mode and secondaryMode, see CipherFlags).
    public CipherFlags revocationChecks = new CipherFlags();
    // A server certificate accepted as it is, even when its chain doesn't check out.
    public X509Certificate acceptedCertificate;
    // Trusted certificates that a refused server chain is checked against.
    public String trustedCertificates = "";
    public Object parent;
    // The key exchange of the last chain checked, and the server's certificate.
    public String lastAuthType = "";
    public CryptoContext serverCertificate;
    // Hands the server's certificate to the connection's thread and waits for the listener's answer.
    public SslEventDispatcher authListener;
    public SSLSocket sslSocket;
    // The first error of the handshake.
    public ProtocolException error;

    public SocketConnection(LevelGate level, Object lock) {
        this.level = level;
        this.lock = lock;
    }

    // Sets up the key managers.
    public abstract void reportFailure();

    // Sets up the trust managers.
    public abstract void reportError();

    public void setError(ProtocolException error) {
        if (this.error == null) {
            this.error = error;
        }
    }

    public void fireSSLStatus(String status) {
    }

    // The certificate as the listener gets it: PEM text.
    public String encodeCertificate(X509Certificate certificate) {
        try {
            return "-----BEGIN CERTIFICATE-----\r\n"
                    + Base64.getMimeEncoder(64, LineConstants.CRLF_BYTES).encodeToString(certificate.getEncoded())
                    + "\r\n-----END CERTIFICATE-----";
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    // HandshakeThread's result, under the lock: flags[0] tells the waiting thread that the handshake ended.
    public void reportHandshake(ProtocolException failure, boolean[] flags) {
        if (failure != null) {
            setError(failure);
        }
        flags[0] = true;
        lock.notifyAll();
    }
}
