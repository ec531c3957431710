package app.text;

/** One direction of a TLS 1.2 connection in the handshake helpers (ByteTransformer): its cipher suite state. */
public class CipherEngine {
    public CipherSpec2 entry = TlsCipherState.defaultSpec();
}
