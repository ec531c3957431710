/*
 * Wraps a datagram socket whose settings are configured while closed and mostly frozen once open,
 * plus a background thread that receives datagrams and hands each one on. setOpen(true) calls
 * openSocket to create, bind, optionally connect and size the socket and build the outgoing
 * packet, then starts ReceiveThread and sets state to 2. close, which setOpen(false) and
 * signalFailure reach, reverses this. Setters, sends and the receive thread coordinate through the
 * lock inherited from LevelGate, and the thread waits on that lock while receiving is paused by
 * setReady. handleCommand maps named header parameters onto these getters and setters and passes
 * unknown names to the superclass.
 */
package app.text;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.io.InterruptedIOException;

/**
 * UDP协议连接类
 */
public class UdpConnection extends LevelGate{
    /**
     * Null while closed; openSocket replaces it, including when the receive thread reconnects.
     */
    public DatagramSocket socket = null;
    /**
     * Shared outgoing packet that openSocket builds with the destination address and remotePort;
     * setRemotePort and setRemoteHost retarget it while running, and sendBytes refills its data
     * for each send.
     */
    public DatagramPacket packet;
    /**
     * Most setters throw while this is 2.
     */
    public int state = 1; //1=未连接, 2=运行中
    public String remoteHost = "";
    public int remotePort = 0;
    public String host = "";
    public int timeout = 0;
    /**
     * Size applied to the socket's receive buffer and also the size of the receive thread's
     * buffer, which the thread picks up at the top of each loop.
     */
    public int bufferSize = 2048;
    public int sendBufferSize = 2048;
    public Marker listener;
    public ReceiveThread receiver;
    /**
     * When false, the receive thread holds each received datagram under the lock, polling every
     * 100 ms, until setReady(true) or close.
     */
    public boolean receiveReady = true;
    /**
     * When true, the remote host and port cannot be changed while running.
     */
    public boolean bindLocked = false;
    public int packetSize = 2048;
    public int retryCount = 1;
    public boolean ignoreErrors = false;
    /**
     * Lets the receive thread reopen the socket after an error with code 700 and a matching
     * message.
     */
    public boolean autoReconnect = false;
    /**
     * Cleared at the start of each setRemoteHost call and set only after a running packet was
     * retargeted successfully.
     */
    public boolean daemon = false;

    /**
     * 构造UDP连接实例
     * @param listener1 事件监听器
     * @param lock 线程锁
     */
    public UdpConnection(Object listener1,Object lock){
        // The lock becomes the inherited lock; the listener is kept only if it is a Marker,
        // otherwise it stays null.
        super(lock);
        if(listener1 instanceof Marker) {
            this.listener = (Marker)listener1;
        }
    }    

    /**
     * notifyAll requires the caller to hold lock, as setOpen and signalFailure do. Resetting state
     * first unlocks the setters; notifyAll wakes a receive thread paused on receiveReady, and
     * closing the socket makes a blocked receive fail, after which the thread sees running false
     * and returns.
     */
    public final void close(){
        state = 1;
        ReceiveThread thread = receiver;
        if(thread != null){
            thread.running = false;
            lock.notifyAll();
            receiver = null;
        }
        DatagramSocket sock = socket;
        if(sock != null){
            sock.close();
        }
        socket = null;
        packet = null;
    }
	
    /**
     * 获取重试次数
     * @return 重试次数
     */
    @Override
    public int getCount(){
        // setLevel writes the same field.
        return retryCount;
    }    

    /**
     * 获取本地地址
     * @return 本地IP地址
     */
    public String getLocalAddress(){
        synchronized(lock){
            // While running this is the address the socket is actually bound to; otherwise it is
            // the configured host string.
            if(state == 2){
                return socket.getLocalAddress().getHostAddress();
            }
            return host;
        }
    }

    /**
     * 设置目标UDP端口
     * @param port 目标端口
     */
    public void setRemotePort(int port){
        synchronized(lock){
            // While running the packet is retargeted at once unless bindLocked, in which case the
            // call throws and remotePort is unchanged.
            if(state == 2) {
                if (bindLocked) {
                    throw new ProtocolException(null, 115, StringDecoder.unscrambleString("", 712, 56, 7));
                }
                packet.setPort(port);
            }
            remotePort = port;
        }
    }

    /**
     * A valueless parameter is a query returning the current value as a string; a parameter with a
     * value sets it and returns "". Names that match no branch go to LevelGate.handleCommand.
     */
    @Override
    public String  handleCommand(HeaderParam p) {
        
        // Read-only option: a query returns "0", and a value is parsed before being rejected with
        // code 702.
        if (p.nameEquals(StringDecoder.unscrambleString("",0,8,54))) {

            if (!p.valueless) {

                /* the value is read, then the setting is refused */
                p.getIntValue();
                String text = StringDecoder.unscrambleString("",215,32,101);
                throw new ProtocolException(null, 702, text);
            }
            return ""+0;
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",8,14,67))) {

            if (p.valueless) return "" + ignoreErrors;
            boolean bo = p.isEnabled();

            synchronized(lock){

                // This option is fixed while the socket is open (code 113).
                if(state==2){

                    String text = StringDecoder.unscrambleString("",492,64,112);
                    throw new ProtocolException(null, 113, text);
                }

                ignoreErrors = bo;
                return "";
            }
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",22,13,25))) {

            if (p.valueless) return "" + bindLocked;
            boolean bo = p.isEnabled();

            synchronized(lock){

                // Fixed while open, code 117.
                if(state==2){

                    String text = StringDecoder.unscrambleString("",342,52,68);
                    throw new ProtocolException(null, 117, text);
                }

                bindLocked = bo;
                return "";
            }
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",35,13,67))) {

            if (p.valueless) return "" + packetSize;

            int num = p.getIntValue();
            synchronized(lock){

                if(state==2){

                    String text = StringDecoder.unscrambleString("",394,56,122);
                    throw new ProtocolException(null, 112, text);
                }

                packetSize = num;
                return "";
            }
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",48,12,12))) {

            if (p.valueless) return "" + bufferSize;

            int num = p.getIntValue();
            synchronized(lock){

                // Unlike the options above, the receive buffer can change while running: it is
                // applied to the live socket first and stored only if that succeeds, and the
                // receive thread resizes its own buffer on its next loop.
                if(state==2){

                    try{ handler.setDatagramReceiveBuffer(socket, num); }
                    catch (SocketException e) {

                        String text = ProtocolException.messageOf(e);
                        int i = ProtocolException.codeOf(e);
                        // Rethrown with the code and message extracted from the socket error.
                        throw new ProtocolException(e, i, text);
                    }
                }

                bufferSize = num;
                return "";
            }
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",60,13,20))) {

            if (p.valueless) return "" + sendBufferSize;

            int num = p.getIntValue();
            // Applied to a live socket the same way as the receive buffer.
            setSendBufferSize(num);
            return "";
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",73,15,43))) {

            return "";
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",88,12,37))) {

            if (p.valueless) {
                // Gives the socket's string form, which is "null" while closed.
                return "" + socket;
            }
            socket = (DatagramSocket)(Object)p.value;
            return "";
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",100,10,100))) {

            if (!p.valueless) {

                /* the value is read, then the setting is refused */
                p.getIntValue();
                String text = StringDecoder.unscrambleString("",181,34,22);
                throw new ProtocolException(null, 702, text);
            }
            return ""+0;
        }

        if (p.nameEquals(StringDecoder.unscrambleString("",110,16,20))) {

            if (p.valueless) {

                // The query answers with one of two fixed words rather than true or false.
                if (autoReconnect) {
                    return StringDecoder.unscrambleString("",126,4,111);
                } else {
                    return StringDecoder.unscrambleString("",130,5,87);
                }
            }
            autoReconnect = p.isEnabled();
            return "";
        }

        // The remaining branches fall through to the shared return "" at the end.
        if (p.nameEquals(StringDecoder.unscrambleString("",135,9,45))) {

            if (p.valueless) {
                return getLocalAddress();
            }
            // setHost throws while running.
            setHost(p.value);

        } else if (p.nameEquals(StringDecoder.unscrambleString("",144,9,123))) {

            if (p.valueless) {
                return "" + getLocalPort();
            }
            setLocalPort(p.getIntValue());

        } else if (p.nameEquals(StringDecoder.unscrambleString("",153,8,23))) {

            if (p.valueless) {
                return "" + retryCount;
            }
            // Stored without taking the lock.
            retryCount = p.getIntValue();

        } else if (p.nameEquals(StringDecoder.unscrambleString("",161,10,24))) {

            if (p.valueless) {
                return "" + receiveReady;
            }
            // setReady also wakes a receive thread paused on receiveReady.
            setReady(p.isEnabled());

        } else if (p.nameEquals(StringDecoder.unscrambleString("",171,10,59))) {

            if (p.valueless) {
                return super.handleCommand(p);
            }
            // The value is encoded to bytes and sent as one datagram through the current packet; a
            // null or empty encoding sends nothing, and sendBytes throws unless state is 2.
            byte    [] trume = AsciiCodec.encode(p.value);

            if(trume!=null && trume.length!=0)
                sendBytes(trume,0,trume.length);

        } else {

            return super.handleCommand(p);
        }
        return "";
    }
    /**
     * Local address to bind; when empty, openSocket passes a null address to createDatagramSocket.
     */
    public String localAddr = "";
    /**
     * Local port passed unchanged to createDatagramSocket; getLocalPort reports the actual port
     * while running.
     */
    public int listenPort = 0;
    // when set, the socket is connected to the destination host and port
    public boolean connectToHost = false;
    /**
     * Passed into createDatagramSocket, then overwritten with the isBound result of the new
     * socket.
     */
    public boolean exclusive = false;

    @Override
    public void reportError(int errorCode, String message) {
        throw null;
    }

    public void send(byte[] buf, String addr, int portno) {
        throw null;
    }

    /**
     * While running the size is applied to the live socket first; if that throws, the stored value
     * is left unchanged.
     */
    public void setSendBufferSize(int num) {
        synchronized (lock) {
            if (state == 2) {
                try {
                    LevelGate.socketSupport.setDatagramSendBuffer(socket, num);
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
        // Opening twice throws code 104. openSocket runs before the thread starts, and the
        // thread's first block waits for this lock, so it reads the finished socket. If openSocket
        // throws an IOException, close discards the partly built socket and state stays 1. Closing
        // when not running does nothing.
        synchronized (lock) {
            if (open) {
                if (state == 2) {
                    throw new ProtocolException(null, 104,
                            StringDecoder.unscrambleString("",
                            247, 26, 103));
                }
                try {
                    openSocket();
                    (receiver = new ReceiveThread(daemonThreads)).start();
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
        // Actual bound port while running, configured listenPort otherwise.
        synchronized (lock) {
            if (state == 2) {
                return socket.getLocalPort();
            }
            return listenPort;
        }
    }

    /**
     * Callers hold the lock (setOpen, and the receive thread on reconnect). The old socket is
     * closed first, so a reopen releases its local port before binding again.
     */
    public final void openSocket() throws SocketException, UnknownHostException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        InetAddress lclAddr = null;
        if (localAddr.length() != 0) { // local address to bind
            lclAddr = InetAddress.getByName(localAddr);
        }
        // The host is resolved even without connectToHost; an empty string resolves to the
        // loopback address.
        InetAddress dstAddr = InetAddress.getByName(host);

        socket = LevelGate.socketSupport.createDatagramSocket(lclAddr, listenPort, exclusive);

        exclusive = LevelGate.socketSupport.isBound(socket);

        // The 100 ms timeout makes receive return regularly, so the receive thread re-checks the
        // buffer size even when no datagram arrives.
        socket.setSoTimeout(100);

        // Connecting needs a nonzero remotePort, otherwise code 116 is thrown after the socket was
        // created.
        if (connectToHost) {
            int port = remotePort;
            if (port == 0) {
                throw new ProtocolException(null, 116,
                        StringDecoder.unscrambleString("",
                        273, 69, 102));
            }
            LevelGate.socketSupport.connectSocket(socket, dstAddr, port);
        }

        LevelGate.socketSupport.setDatagramSendBuffer(socket, sendBufferSize);
        LevelGate.socketSupport.setDatagramReceiveBuffer(socket, bufferSize);

        // Starts with empty data aimed at the resolved host and remotePort; sendBytes fills in the
        // data for each send.
        packet = new DatagramPacket(LineConstants.EMPTY_BYTES, 0, dstAddr, remotePort);
    }





    public void setLocalPort(int port) {
        synchronized (lock) {
            // Local port is fixed while running (code 106).
            if (state == 2) throw new ProtocolException(null, 106,  StringDecoder.unscrambleString("",608, 52, 39));
            this.listenPort = port;
        }
    }



    public void setReady(boolean allow) {
        synchronized (lock) {
            receiveReady = allow;
            // Wakes a receive thread waiting in its receiveReady loop.
            lock.notifyAll();
        }
    }

    public void setHost(String h) {
        synchronized (lock) {
            // Null is stored as an empty string; changes are refused while running (code 107).
            if (state == 2) throw new ProtocolException(null, 107,  StringDecoder.unscrambleString("",556, 52, 90));
            this.host = (h != null) ? h : "";
        }
    }



    public void sendBytes(byte[] data, int offset, int len) {
        // Null data or zero length returns quietly, even when closed.
        if (data == null || len == 0) return;
        synchronized (lock) {
            if (state != 2) throw new ProtocolException(null, 109, StringDecoder.unscrambleString("",450, 42, 36));
            try {
                LevelGate.handler.setPacketData(packet, data, offset, len);
                socket.send(packet);
                // Called after each successful send and each received datagram.
                touch();
            } catch (IOException e) {
                throw new ProtocolException(e, ProtocolException.messageOf(e));
            }
        }
    }

    /**
     * Runs the superclass handling, then closes if open; any ProtocolException is dropped so the
     * failure signal always completes.
     */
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
        // Stored as retryCount, which getCount returns.
        this.retryCount = maxConnections;
    }

    /**
     * Null becomes "". While running the name is resolved and the packet retargeted; a bindLocked
     * state or an unresolvable host throws before remoteHost changes.
     */
    public void setRemoteHost(String host) {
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
            this.remoteHost = host;
        }
    }

    /**
     * Receives datagrams on its own thread until close clears running.
     */
    public class ReceiveThread extends Thread {
        public boolean running = true;

        public ReceiveThread(boolean daemon) {
            // Must be set before start, which setOpen calls right after construction.
            setDaemon(daemon);
        }

        @Override
        public void run() {
            byte[] buffer;
            DatagramPacket localPacket;
            DatagramSocket localSocket;
            int bufferLength;
            // If close ran before the thread first got the lock, running is already false and the
            // thread ends here.
            synchronized (lock) {
                if (!running) {
                    return ; 
                }
                bufferLength = bufferSize;
                buffer = new byte[bufferSize];
                localPacket = new DatagramPacket(buffer, bufferSize);
                // A local copy, replaced only when a reconnect opens a new socket.
                localSocket = socket;
            }
            while (true) {
                try {
                    // See if the buffer size has changed
                    synchronized (lock) {
                        // Example: with a 2048-byte buffer, bufferSize 1024 only sets length 1024
                        // on the same array and bufferLength stays 2048; bufferSize 4096 allocates
                        // a new array and bufferLength becomes 4096.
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
                    // The copy is needed because the packet's buffer is reused by the next
                    // receive.
                    System.arraycopy(localPacket.getData(), 0, data, 0,
                            data.length);
                    touch();
                    // Restore the packet length to the buffer's; the loop's top fits it to the current buffer size

                    localPacket.setLength(bufferLength);
                    synchronized (lock) {
                        // While paused the datagram is held; wait releases the lock so setters and
                        // close can run. After close ends the wait, the datagram is still handed
                        // to send before the running check returns.
                        while (running && !receiveReady) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException ie) {
                            }
                        }
                       // Passes the sender's address and port with the data.
                       send(data, localPacket.getAddress()
                                .getHostAddress(), localPacket.getPort());
                   
                        if (!running) {
                            return ;
                        }
                    }
                    

                } catch (InterruptedIOException iie) {
                    // A timeout occurred; go back to listening for datagrams
                } catch (IOException | ProtocolException ioe) {
                    // After close, the socket error is expected, so the thread ends without
                    // reporting.
                    synchronized (lock) {
                        if (!running) {
                            return ; 
                        }
                        // Trap this in order to provide better error info
                        String msg = ProtocolException.messageOf(ioe);
                        int code = ProtocolException.codeOf(ioe);
                        ProtocolException e = new ProtocolException(ioe,
                                code, msg);
                        // Every other error is reported with its extracted code and message before
                        // any reconnect attempt.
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
                                // A failed reopen is ignored and the loop keeps using the previous
                                // socket; state stays 2 either way.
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
