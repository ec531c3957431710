package app.text;

/**
 * Where a PacketSender's frames go: each frame as one datagram of a UDP connection. maxFrameSize is the largest
 * frame the peer takes and firstStreamId the first stream id; send reports each frame sent to the logger, if any.
 */
public class Channel {
    public UdpConnection connection;
    public int maxFrameSize;
    public int firstStreamId;
    public Logger logger;

    public Channel(UdpConnection connection, int maxFrameSize, int firstStreamId) {
        this.connection = connection;
        this.maxFrameSize = maxFrameSize;
        this.firstStreamId = firstStreamId;
    }

    public int getMaxFrameSize() {
        return maxFrameSize;
    }

    public int getFirstStreamId() {
        return firstStreamId;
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
