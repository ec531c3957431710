/*
 * Declares the file, datagram and stream-socket operations the code reaches through one interface,
 * so an implementation decides how each is carried out. Buffer sizes, ports and packet slices are
 * passed through as the caller gives them, and the SocketException and IOException of each
 * operation reach the caller.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/** The platform's socket and file hooks (PlatformIo); LevelGate.socketSupport and LevelGate.handler hold them. */
public interface SocketOps {
    RandomAccessFile openRandomAccessFile(String name, long max) throws IOException;

    /**
     * The tcp flag goes to the implementation, but the result is a DatagramSocket in either case.
     */
    DatagramSocket createDatagramSocket(InetAddress host, int port, boolean tcp) throws SocketException;

    void setPacketData(DatagramPacket msg, byte[] next, int pos, int size);

    void setDatagramReceiveBuffer(DatagramSocket s, int size) throws SocketException;

    void connectSocket(DatagramSocket s, InetAddress address, int port);

    void setSocketReceiveBuffer(Socket s, int size) throws SocketException;

    boolean isBound(DatagramSocket s);

    void setDatagramSendBuffer(DatagramSocket s, int size) throws SocketException;

    void setSocketSendBuffer(Socket s, int size) throws SocketException;
}
