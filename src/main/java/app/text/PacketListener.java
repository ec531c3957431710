package app.text;

/**
 * Interface for all listeners that need to track data flowing between
 * a client and server.
 */
public interface PacketListener
    extends SslListener
{

    /**
     * Notification that the specified data is being written to the
     * ultimate destination.
     *
     * @param data
     */
    public void fireDataPacketOut(byte[] data);

    /**
     * Notification that the specified data has been received by
     * the endpoint.
     *
     * @param data
     */
    public void fireDataPacketIn(byte[] data);

    /**
     * Logs an event.
     *
     * @param severity
     * @param eventText
     */
    public void logEvent(int severity, String eventText);

    /**
     * Logs a message from the given source at the given level.
     */
    public void fireLog(int level, String server, String msg);
}
