package app.text;

/**
 * What the TLS handshake of a QUIC connection hands on (SslConnection.options): the application traffic secrets
 * of both sides (primary the client's), the handshake traffic secrets (encKey, macKey), the cipher suite agreed,
 * and the peer's transport parameters (data).
 */
public class ByteSink2 {
    public byte[] primary;
    public byte[] secondary;
    public byte[] encKey;
    public byte[] macKey;
    public byte[] data;
    public CipherSpec2 spec;

    public CipherSpec2 getSpec() {
        return spec;
    }

    // The length of a traffic secret: the suite's hash length.
    public int getLength() {
        return spec != null && spec.algorithm == 4 ? 48 : 32;
    }
}
