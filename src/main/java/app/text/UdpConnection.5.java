package app.text;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpConnection extends LevelGate {
    public DatagramPacket packet;
    public int state = 1;
    public DatagramSocket socket = null;
    public String host2 = "";
    public int bufferSize = 2048;
    public boolean ready3 = true;
    public boolean bindLocked = false;
    public int retryCount = 1;
    public boolean autoReconnect = false;
    public boolean daemon = false;

    @Override
    public void signalFailure() {
        synchronized (lock) {
            super.signalFailure();
            try {
                setOpen(false);
            } catch (ProtocolException e) {
            }
        }
    }

    @Override
    public void setLevel(int maxConnections) {
        this.retryCount = maxConnections;
    }

    public void setHost2(String host) {
        synchronized (lock) {
            daemon = false;
            if (host == null) {
                host = "";
            }
            if (state == 2) {
                if (bindLocked) {
                    throw new ProtocolException(null, 114,
                            StringDecoder.unscrambleString("",
                            660, 52, 23));
                }
                try {
                    packet.setAddress(InetAddress.getByName(host));
                    daemon = true;
                } catch (UnknownHostException uhe) {
                    throw new ProtocolException(uhe, ProtocolException.messageOf(uhe));
                }
            }
            this.host2 = host;
        }
    }

    public class ReceiveThread extends Thread {
        public boolean running = true;

        public ReceiveThread(boolean daemon) {
            setDaemon(daemon);
        }

        @Override
        public void run() {
            byte[] buffer;
            DatagramPacket localPacket;
            DatagramSocket localSocket;
            int bufferLength;
            synchronized (lock) {
                if (!running) {
                    return ; 
                }
                bufferLength = bufferSize;
                buffer = new byte[bufferSize];
                localPacket = new DatagramPacket(buffer, bufferSize);
                localSocket = socket;
            }
            while (true) {
                try {
                    // See if the buffer size has changed
                    synchronized (lock) {
                        if (bufferSize < bufferLength) {
                            // If the buffer is only being made smaller,
                            // simply set the packet's length; this way we can
                            // reuse the same buffer.
                            localPacket.setLength(bufferSize);
                        } else if (bufferSize > bufferLength) {
                            localPacket.setData(new byte[bufferSize]);
                            bufferLength = bufferSize;
                        }
                    }
                    // Wait for the next packet, which comes from any
                    // host+port combination

                    localSocket.receive(localPacket);

                    // Copy the data into its own byte array
                    byte[] data = new byte[localPacket.getLength()];
                    System.arraycopy(localPacket.getData(), 0, data, 0,
                            data.length);
                    touch();
                    // Restore the packet length to the current buffer size

                    localPacket.setLength(bufferSize);
                    synchronized (lock) {
                        while (running && !ready3) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException ie) {
                            }
                        }
                       send(data, localPacket.getAddress()
                                .getHostAddress(), localPacket.getPort());
                   
                        if (!running) {
                            return ;
                        }
                    }
                    

                } catch (InterruptedIOException iie) {
                    // A timeout occurred; go back to listening for datagrams
                } catch (IOException ioe) {
                    synchronized (lock) {
                        if (!running) {
                            return ; 
                        }
                        // Trap this in order to provide better error info
                        String msg = ProtocolException.messageOf(ioe);
                        int code = ProtocolException.codeOf(ioe);
                        ProtocolException e = new ProtocolException(ioe,
                                code, msg);
                        reportError(e.code, e.getMessage());
                        boolean reconnect = false;
                        if (autoReconnect) {
                            // Try to reconnect only for error code 700 with
                            // the matching message
                            if (e.code == 700 &&
                                    e.getMessage().equalsIgnoreCase(
                                    StringDecoder.unscrambleString(
                                    "",
                                    768, 27, 75))) {
                                reconnect = true;
                            }
                        }
                        if (reconnect) {
                            try {
                                openSocket();
                                // Will catch a new socket on the next loop
                                // through
                                localSocket = socket;
                            } catch (IOException f) {
                                // Nothing doing
                            }
                        }
                    }
                }
            }
        }

    }
}
