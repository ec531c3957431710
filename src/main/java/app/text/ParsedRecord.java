package app.text;

/**
 * A peer's QUIC transport parameters, as SslConnection.parseRecord reads them by their ids: the original
 * connection id (ids), idle timeout (version), reset token (values), the largest UDP payload (maxLength), the
 * initial data and stream windows and stream limits, the ACK delay settings (x, y), migration disabled (flag),
 * and the offset where the last active-connection-id limit was read (nextOffset).
 */
public class ParsedRecord {
    public byte[] ids;
    public byte[] values;
    public int version;
    public int maxLength;
    public int minVersion;
    public int maxVersion;
    public int cipherSuite;
    public int compression;
    public int keyExchange;
    public int flagsB;
    public int x;
    public int y;
    public boolean flag;
    public int nextOffset;
}
