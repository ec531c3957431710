package app.text;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP based socket connection.
 */
public class UdpConnection extends LevelGate {

    public DatagramPacket packet;
    public ReceiveThread receiver;
    // 1 = closed, 2 = open
    public int state = 1;
    public DatagramSocket socket = null;
    public String host = "";
    public int localPort = 0;
    public String localAddr = "";
    public int listenPort = 0;
    public int bufferSize = 2048;
    public int sendBufferSize = 2048;
    // when set, the socket is connected to the destination host and port
    public boolean connectToHost = false;
    public boolean exclusive = false;

    @Override
    public void reportError(int errorCode, String message) {
        throw null;
    }

    public void send(byte[] buf, String addr, int portno) {
        throw null;
    }

    public void setSendBufferSize(int num) {
        synchronized (lock) {
            if (state == 2) {
                try {
                    LevelGate.socketSupport.setSendBufferSize(socket, num);
                } catch (SocketException se) {
                    throw new ProtocolException(se, ProtocolException.messageOf(se));
                }
            }
            sendBufferSize = num;
        }
    }

    /**
     * Sets the connection data receiving open (connected) or closed (disconnected).
     *
     * @param open if connection is set up.
     */
    public void setOpen(boolean open) {
        synchronized (lock) {
            if (open) {
                if (state == 2) {
                    throw new ProtocolException(null, 104,
                            StringCodec.decode("",
                            247, 26, 103));
                }
                try {
                    openSocket();
                    (receiver = new ReceiveThread(receiveHandler)).start();
                    state = 2;
                } catch (IOException ex) {
                    close();
                    throw new ProtocolException(ex, ProtocolException.messageOf(ex));
                }
            } else if (state == 2) {
                close();
            }
        }
    }

    /**
     * Gets the listening port number just receiving data.
     *
     * @return the connection port.
     */
    public int getLocalPort() {
        synchronized (lock) {
            if (state == 2) {
                return socket.getLocalPort();
            }
            return listenPort;
        }
    }

    public final void openSocket() throws SocketException, UnknownHostException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        InetAddress lclAddr = null;
        if (localAddr.length() != 0) { // local address to bind
            lclAddr = InetAddress.getByName(localAddr);
        }
        InetAddress dstAddr = InetAddress.getByName(host);

        socket = LevelGate.socketSupport.createSocket(lclAddr, listenPort, exclusive);

        exclusive = LevelGate.socketSupport.configureSocket(socket);

        socket.setSoTimeout(100);

        if (connectToHost) {
            int port = localPort;
            if (port == 0) {
                throw new ProtocolException(null, 116,
                        StringCodec.decode("",
                        273, 69, 102));
            }
            LevelGate.socketSupport.connect(socket, dstAddr, port);
        }

        LevelGate.socketSupport.setSendBufferSize(socket, sendBufferSize);
        LevelGate.socketSupport.setBufferSize(socket, bufferSize);

        packet = new DatagramPacket(BaseSession.EMPTY_BYTES, 0, dstAddr, localPort);
    }
}
