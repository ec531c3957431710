package app.text;

/**
 * Where a PacketSender's frames go: each frame as one datagram of a UDP connection. The limit is the largest
 * frame the peer takes and the offset the first stream id; send reports each frame sent to the logger, if any.
 */
public class Channel {
    public UdpConnection connection;
    public int limit;
    public int offset;
    public Logger logger;

    public Channel(UdpConnection connection, int limit, int offset) {
        this.connection = connection;
        this.limit = limit;
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public void write(byte[] data) {
        connection.sendBytes(data, 0, data.length);
    }

    public void send(String text, String label) {
        if (logger != null) {
            logger.logMessage(0, label + text);
        }
    }
}
