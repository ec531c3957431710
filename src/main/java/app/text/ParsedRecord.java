package app.text;

/**
 * A peer's QUIC transport parameters, as SslConnection.parseRecord reads them by their ids (RFC 9000 order, ids 0
 * to 12), and the offset where the last active-connection-id limit was read (nextOffset).
 */
public class ParsedRecord {
    public byte[] originalConnectionId;
    public byte[] resetToken;
    public int idleTimeout;
    public int maxUdpPayloadSize;
    public int initialMaxData;
    public int initialMaxStreamDataBidiLocal;
    public int initialMaxStreamDataBidiRemote;
    public int initialMaxStreamDataUni;
    public int initialMaxStreamsBidi;
    public int initialMaxStreamsUni;
    public int ackDelayExponent;
    public int maxAckDelay;
    public boolean disableActiveMigration;
    public int nextOffset;
}
