package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TCP connection component. It connects to host:port, straight (SocketConnector) or through a proxy
 * (ProxySettings: type 1 HTTP CONNECT, the other types SOCKS), with TLS over the JDK's SSLSocket when
 * tlsConfig.enabled is set, sends bytes (write) and hands the bytes it receives to onBytes. The handshake
 * runs on a HandshakeThread; the server's certificate comes back to the connecting thread through the
 * dispatcher (state) and goes to the listener, an SslListener, whose answer decides a certificate that the
 * platform's trust refuses. A CallbackSink listener also gets the data, errors and the end of the connection.
 */
public class ConfigEntry extends LevelGate {
    public Object listener;
    public Socket socket;
    // An accepted socket (the constructor's): this side is the TLS server.
    public boolean accepted;
    public String host = "";
    public int port;
    public String localHost = "";
    public int localPort;
    // Seconds that the handshake and a proxy's answer may take.
    public int ticks = 60;
    // Whether received bytes are read (reading pauses while it is false).
    public boolean readEnabled = true;
    public TlsConfig tlsConfig = new TlsConfig();
    public ProxySettings proxy = new ProxySettings();
    // The caller's trust: a server certificate accepted as it is, and trusted certificates (SocketConnection).
    public X509Certificate acceptedCertificate;
    public String trustedCertificates = "";
    // Whether the certificate text that the listener gets holds the whole chain: of a client, of a server.
    public boolean wholeClientChain;
    public boolean wholeServerChain;
    // Socket buffer sizes given to the platform's hooks (sizes up to 2048 keep the platform's).
    public int receiveBufferSize;
    public int sendBufferSize;
    // 0 closed, 1 connected.
    public int phase;
    public int batchSize;
    public int backoffMillis;
    public ProtocolException lastError;
    public SslEventDispatcher state;
    public SocketConnector connector = new SocketConnector();
    public InputStream input;
    public OutputStream output;

    public ConfigEntry(Object listener, Object socket, Object lock) {
        super(lock);
        this.listener = listener;
        if (socket instanceof Socket) {
            this.socket = (Socket) socket;
            accepted = true;
        }
        state = new SslEventDispatcher(this);
        state.owner = this;
    }

    public void setTicks(int seconds) {
        ticks = seconds;
    }

    public void setReadEnabled(boolean enabled) {
        synchronized (lock) {
            readEnabled = enabled;
            lock.notifyAll();
        }
    }

    public boolean isClosed() {
        return phase == 0;
    }

    // TLS on or off for the next connection.
    public void setSessionFlag(boolean tls) {
        tlsConfig.enabled = tls;
    }

    public boolean isServerSide() {
        return accepted;
    }

    // Opens (open) or closes the connection; an error goes to the listener, and is thrown when raise is set.
    public void connect(boolean open, boolean raise) {
        try {
            if (open) {
                open();
            } else {
                close();
            }
        } catch (ProtocolException e) {
            recordError(e);
            onError(e);
            if (raise) {
                throw e;
            }
        }
    }

    public void open() {
        if (phase != 0) {
            throw new ProtocolException(null, 1101, "already connected");
        }
        Socket s = socket != null ? socket : openSocket();
        try {
            if (socket == null && proxy.isEnabled() && proxy.getProxyType() == 1) {
                tunnel(s);
            }
            LevelGate.handler.setSocketReceiveBuffer(s, receiveBufferSize);
            LevelGate.handler.setSocketSendBuffer(s, sendBufferSize);
            if (tlsConfig.enabled) {
                s = startTls(s);
            }
            input = s.getInputStream();
            output = s.getOutputStream();
        } catch (IOException e) {
            closeQuietly(s);
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        } catch (ProtocolException e) {
            closeQuietly(s);
            throw e;
        }
        socket = s;
        takeOwnership();
    }

    // A socket to host:port, or through the proxy to it.
    public Socket openSocket() {
        boolean viaProxy = proxy.isEnabled() && proxy.getProxyType() != 0;
        if (viaProxy && proxy.getProxyType() != 1) {
            Socket s = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
            try {
                s.connect(InetSocketAddress.createUnresolved(host, port), ticks * 1000);
                return s;
            } catch (IOException e) {
                closeQuietly(s);
                throw new ProtocolException(e, ProtocolException.messageOf(e));
            }
        }
        int remotePort = viaProxy ? proxy.getPort() : port;
        connector.setHosts(localHost, viaProxy ? proxy.getHost() : host);
        Socket s = connector.openSocket(localPort, remotePort, false, true);
        if (s == null && !connector.ipv6) {
            // The first try takes an IPv6 address; a failed one leaves ipv6 off for an IPv4 try.
            s = connector.openSocket(localPort, remotePort, false, true);
        }
        if (s == null) {
            throw new ProtocolException(null, 1102, "can't connect to " + connector.remoteHost + ":" + remotePort);
        }
        return s;
    }

    // Asks an HTTP proxy for a tunnel to host:port.
    public void tunnel(Socket s) throws IOException {
        String target = host + ":" + port;
        String request = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n";
        if (proxy.getToken().length() > 0) {
            request += "Proxy-Authorization: Basic " + proxy.getToken() + "\r\n";
        }
        s.setSoTimeout(ticks * 1000);
        s.getOutputStream().write(AsciiCodec.toBytes(request + "\r\n"));
        InputStream in = s.getInputStream();
        StringBuilder reply = new StringBuilder();
        while (reply.indexOf("\r\n\r\n") < 0) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            reply.append((char) b);
        }
        s.setSoTimeout(0);
        String status = reply.toString();
        String[] words = status.split(" ", 3);
        if (words.length < 2 || !words[1].equals("200")) {
            throw new ProtocolException(null, 1103, "proxy refused: " + status.split("\r\n", 2)[0]);
        }
    }

    // Runs the TLS handshake over the socket on a HandshakeThread, handing its events to the listener here.
    public Socket startTls(Socket plain) throws IOException {
        SynchronizedTransport tls = new SynchronizedTransport(this, lock, this);
        ((SocketConnection) tls).parent = this;
        tls.cryptoContext = tlsConfig.cryptoContext;
        tls.acceptedCertificate = acceptedCertificate;
        tls.trustedCertificates = trustedCertificates;
        tls.authListener = state;
        SSLSocketFactory factory = tlsConfig.socketFactory;
        if (factory == null) {
            tls.reportFailure();
            tls.reportError();
            try {
                tls.sslContext = SSLContext.getInstance(tls.protocol);
                tls.sslContext.init(tls.keyManagers, tls.trustManagers, null);
            } catch (Exception e) {
                throw new ProtocolException(e, ProtocolException.messageOf(e));
            }
            factory = tls.sslContext.getSocketFactory();
        }
        tls.sslSocket = (javax.net.ssl.SSLSocket) factory.createSocket(plain, host, port, true);
        tls.sslSocket.setUseClientMode(!accepted);
        boolean[] done = {false};
        synchronized (lock) {
            new HandshakeThread(tls, done).start();
            long end = System.currentTimeMillis() + ticks * 1000L;
            while (!done[0]) {
                if (state.eventType != 0) {
                    state.dispatchPendingEvent();
                    continue;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    tls.sslSocket.close();
                    tls.setError(new ProtocolException(null, 1104, "TLS handshake timed out"));
                    end = Long.MAX_VALUE;
                }
                try {
                    lock.wait(Math.max(1, Math.min(left, 1000)));
                } catch (InterruptedException e) {
                    throw new ProtocolException(e, ProtocolException.messageOf(e));
                }
            }
        }
        if (tls.error != null) {
            throw tls.error;
        }
        SSLSession session = tls.sslSocket.getSession();
        tls.fireSSLStatus(session.getProtocol() + " " + session.getCipherSuite());
        return tls.sslSocket;
    }

    // Sends bytes; kind is the caller's (RandomAccessSink's) write kind.
    public void write(byte[] data, int offset, int length, int kind) {
        if (phase == 0) {
            throw new ProtocolException(null, 1105, "not connected");
        }
        try {
            output.write(data, offset, length);
            output.flush();
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.messageOf(e));
        }
    }

    public void close() {
        synchronized (lock) {
            phase = 0;
            lock.notifyAll();
        }
        closeQuietly(socket);
        socket = null;
        accepted = false;
    }

    public static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    // The connection is up and the entry owns its socket: a reader thread hands what comes in to onBytes.
    public void takeOwnership() {
        phase = 1;
        updateBatchSize();
        InputStream in = input;
        Socket own = socket;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[16384];
            ProtocolException failure = null;
            try {
                while (true) {
                    synchronized (lock) {
                        while (!readEnabled && phase != 0) {
                            lock.wait();
                        }
                    }
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    onBytes(n, ByteUtil.copyRange(buffer, 0, n));
                }
            } catch (Exception e) {
                if (phase != 0 && socket == own) {
                    failure = new ProtocolException(e, ProtocolException.messageOf(e));
                }
            }
            synchronized (lock) {
                if (socket == own) {
                    close();
                } else {
                    closeQuietly(own);
                }
            }
            complete(failure);
        });
        reader.setDaemon(daemonThreads);
        reader.start();
    }

    public void updateBatchSize() {
    }

    // Received bytes (count of them in data).
    public void onBytes(int count, byte[] data) {
        if (listener instanceof CallbackSink) {
            ((CallbackSink) listener).writeData(data, false);
        }
    }

    public void fireSSLStatus(String status) {
        if (listener instanceof SslListener) {
            ((SslListener) listener).fireSSLStatus(status);
        }
    }

    public void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status,
            boolean[] accepted) {
        if (listener instanceof SslListener) {
            ((SslListener) listener).fireSSLServerAuthentication(certificate, subject, issuer, status, accepted);
        }
    }

    public void onError(ProtocolException error) {
        if (listener instanceof CallbackSink) {
            ((CallbackSink) listener).reportError(error.code, ProtocolException.messageOf(error));
        }
    }

    public void onWarning(ProtocolException error) {
        if (listener instanceof CallbackSink) {
            ((CallbackSink) listener).reportWarning(error.code, ProtocolException.messageOf(error));
        }
    }

    public void recordError(ProtocolException error) {
        lastError = error;
    }

    // A change of the connection's state, with the error that came with it.
    public void reportError(String message, ProtocolException error) {
        if (listener instanceof CallbackSink) {
            ((CallbackSink) listener).reportInfo(error == null ? 0 : error.code, message);
        }
    }

    public void handleCallbackError(ProtocolException error, Object owner, Object data, boolean notify) {
        if (error != null && notify) {
            onError(error);
        }
    }

    // The connection ended, with the error that ended it.
    public void complete(ProtocolException error) {
        if (error != null) {
            recordError(error);
            onError(error);
        }
        if (listener instanceof CallbackSink) {
            ((CallbackSink) listener).finish();
        }
    }
}
