/*
 * Exercises ConfigEntry's client connections end to end against an in-process TLS echo server on
 * loopback, then through an HTTP proxy tunnel, over a plain socket, over datagrams with
 * LevelGate's swapped factories, and through the TLS event hooks of an OutputBuffer's
 * SslConnection. startServer runs once before any test. It has keytool generate an EC key pair
 * into a temporary PKCS12 store, loads that store, and starts an accept loop on a daemon thread
 * that hands each connection to echo on its own thread. Listener is the CallbackSink every
 * ConfigEntry reports to, and the tests assert on the certificate, status, error code and echoed
 * data it records. stopServer closes the listening socket, which ends the accept loop, and then
 * removes the store.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** TLS connections of ConfigEntry against a JDK SSLServerSocket on 127.0.0.1 with a key pair keytool makes. */
public class TlsConnectionTest {
  /**
   * Shared by every test: the keystore path, the certificate taken from it, and the listening
   * socket whose port each TLS test connects to.
   */
  static File store;
  static X509Certificate serverCert;
  static SSLServerSocket server;

  @BeforeClass
  public static void startServer() throws Exception {
    store = File.createTempFile("tls", ".p12");
    // Only the unique path is kept; the empty file is removed so that keytool creates the store at
    // that path itself.
    store.delete();
    String keytool = System.getProperty("java.home") + "/bin/keytool";
    Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
        .redirectErrorStream(true).start();
    // Draining the merged output before waitFor keeps keytool from stalling on a full pipe; a
    // nonzero exit fails the whole class setup.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      ks.load(in, "secret".toCharArray());
    }
    serverCert = (X509Certificate) ks.getCertificate("server");
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "secret".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    // Only key managers are given, so the server presents its own certificate; null trust managers
    // and a null random fall back to the platform defaults.
    ctx.init(kmf.getKeyManagers(), null, null);
    // Port 0 lets the system choose a free port, which tests read back with getLocalPort; the
    // socket listens on loopback only, with a backlog of 10.
    server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread(() -> {
      while (true) {
        try {
          Socket s = server.accept();
          new Thread(() -> echo(s)).start();
        } catch (Exception e) {
          // accept throws once stopServer closes the socket, and returning here ends the loop.
          return;
        }
      }
    });
    // As a daemon, the accept loop cannot keep the JVM alive after the tests finish.
    t.setDaemon(true);
    t.start();
  }

  /**
   * Copies each chunk it reads straight back until read returns -1 or throws; try-with-resources
   * closes the socket in both cases. On an SSL socket the first read also drives the handshake.
   */
  static void echo(Socket s) {
    try (Socket c = s) {
      byte[] buf = new byte[1024];
      int n;
      while ((n = c.getInputStream().read(buf)) > 0) {
        c.getOutputStream().write(buf, 0, n);
      }
    } catch (Exception e) {
      // the client went away or refused the handshake
    }
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.close();
    store.delete();
  }

  /** The listener: answers the server's certificate with accept, and keeps what it gets. */
  static class Listener implements CallbackSink {
    /**
     * When true, the listener turns a refused server certificate into an accepted one; when false,
     * it leaves the caller's decision unchanged.
     */
    final boolean accept;
    final StringBuilder data = new StringBuilder();
    /**
     * Empty until the first status report arrives, so startsWith checks never meet null.
     */
    String status = "";
    byte[] certificate;
    boolean offered;
    int errorCode;
    boolean finished;

    Listener(boolean accept) {
      this.accept = accept;
    }

    public void fireSSLStatus(String s) {
      status = s;
    }

    /**
     * accepted is a one-element in/out array: offered records the decision the entry had already
     * made before asking, and the listener may only change a refusal into acceptance.
     */
    public void fireSSLServerAuthentication(byte[] cert, String host, String issuer, String msg, boolean[] accepted) {
      certificate = cert;
      offered = accepted[0];
      if (accept) {
        accepted[0] = true;
      }
    }

    /**
     * Synchronized together with awaitData so that notifyAll wakes a test waiting for echoed
     * bytes; the bytes are decoded with the default charset, which is enough for the ASCII
     * payloads used here.
     */
    public synchronized void writeData(byte[] bytes, boolean b) {
      data.append(new String(bytes));
      notifyAll();
    }

    /**
     * Waits in 100 ms steps until at least length characters have arrived or five seconds pass,
     * then returns whatever has arrived, so a timeout shows up as a failed equality instead of a
     * hang.
     */
    public synchronized String awaitData(int length) throws InterruptedException {
      long end = System.currentTimeMillis() + 5000;
      while (data.length() < length && System.currentTimeMillis() < end) {
        wait(100);
      }
      return data.toString();
    }

    public void reportError(int number, String message) {
      errorCode = number;
    }

    public void reportLocation(String sourcePath, int line, String message) {}

    public void reportWarning(int number, String message) {}

    public void finish() {
      finished = true;
    }

    public void reportInfo(int number, String message) {}
  }

  /**
   * Every TLS test uses these same settings: loopback host, the given port, ticks of 10 and the
   * session flag on; the plain-socket test turns the flag off afterwards.
   */
  static ConfigEntry entry(Listener listener, int port) {
    ConfigEntry entry = new ConfigEntry(listener, null, null);
    entry.host = "127.0.0.1";
    entry.port = port;
    entry.setTicks(10);
    entry.setSessionFlag(true);
    return entry;
  }

  @Test(timeout = 30000)
  public void handshakeSendAndReadTheReplyThenClose() throws Exception {
    Listener listener = new Listener(false);
    ConfigEntry entry = entry(listener, server.getLocalPort());
    // the caller's trust: this server certificate, which the platform's trust store doesn't hold
    entry.acceptedCertificate = serverCert;
    // connect(true, true) opens the connection and, later in this test, connect(false, true)
    // closes it.
    entry.connect(true, true);
    assertTrue(listener.offered);
    // The status must name TLS 1.3 and a TLS_ cipher suite; the actual status is the failure
    // message.
    assertTrue(listener.status, listener.status.startsWith("TLSv1.3 TLS_"));
    // The certificate bytes handed to the listener must convert back into the same certificate
    // that was loaded from the store.
    X509Certificate reported = CryptoUtil.toCertificate(listener.certificate);
    assertEquals(serverCert, reported);
    entry.write("hello over TLS".getBytes(), 0, 14, 0);
    assertEquals("hello over TLS", listener.awaitData(14));
    entry.connect(false, true);
    assertTrue(entry.isClosed());
  }

  @Test(timeout = 30000)
  public void untrustedCertificateIsRefusedAndReported() throws Exception {
    Listener listener = new Listener(false);
    ConfigEntry entry = entry(listener, server.getLocalPort());
    try {
      entry.connect(true, true);
      fail("connected to an untrusted server");
    } catch (ProtocolException e) {
      // The same code, 13003, is expected both on the thrown exception and through the listener's
      // reportError.
      assertEquals(13003, e.code);
    }
    // offered is false because the entry's own check refused the certificate before it asked the
    // listener.
    assertFalse(listener.offered);
    assertArrayEquals(serverCert.getEncoded(), CryptoUtil.toCertificate(listener.certificate).getEncoded());
    assertEquals(13003, listener.errorCode);
    assertTrue(entry.isClosed());

    // the listener's answer overrides the refusal
    Listener accepting = new Listener(true);
    ConfigEntry second = entry(accepting, server.getLocalPort());
    second.connect(true, true);
    second.write("x".getBytes(), 0, 1, 0);
    assertEquals("x", accepting.awaitData(1));
    second.connect(false, true);

    // so do trusted certificates that the chain checks out against
    Listener trusting = new Listener(false);
    ConfigEntry third = entry(trusting, server.getLocalPort());
    // The third entry trusts the exact certificate bytes the first listener received, passed in as
    // a string.
    third.trustedCertificates = new String(listener.certificate);
    third.connect(true, true);
    assertTrue(trusting.offered);
    third.connect(false, true);
  }

  @Test(timeout = 30000)
  public void throughAnHttpProxyTunnel() throws Exception {
    try (ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
      StringBuilder request = new StringBuilder();
      Thread t = new Thread(() -> {
        try {
          // Expects two clients: the first gets a working tunnel, and the second (i == 1) gets a
          // 407 reply and is closed.
          for (int i = 0; i < 2; i++) {
            Socket client = proxy.accept();
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            // Reading one byte at a time stops exactly at the blank line that ends the request
            // head, so no TLS bytes that follow are consumed here.
            while (head.indexOf("\r\n\r\n") < 0) {
              head.append((char) in.read());
            }
            // The test thread reads request later, so both sides lock on it.
            synchronized (request) {
              request.append(head);
            }
            OutputStream out = client.getOutputStream();
            if (i == 1) {
              out.write("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".getBytes());
              client.close();
              continue;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            Socket target = new Socket("127.0.0.1", server.getLocalPort());
            // One pipe thread per direction relays raw bytes, so the TLS handshake passes between
            // entry and server unchanged.
            new Thread(() -> pipe(target, client)).start();
            new Thread(() -> pipe(client, target)).start();
          }
        } catch (Exception e) {
          // closed
        }
      });
      t.setDaemon(true);
      t.start();

      Listener listener = new Listener(true);
      ConfigEntry entry = entry(listener, server.getLocalPort());
      // With type 1 the entry sends the CONNECT request that the proxy thread records and the
      // assertions below check.
      entry.proxy.setProxyType(1);
      entry.proxy.setHost("127.0.0.1");
      entry.proxy.setPort(proxy.getLocalPort());
      entry.proxy.setEnabled(true);
      entry.proxy.setUser("user");
      entry.connect(true, true);
      synchronized (request) {
        assertTrue(request.toString(), request.toString().startsWith("CONNECT 127.0.0.1:" + server.getLocalPort() + " HTTP/1.1\r\n"));
        // A user name with no password is expected to be Base64 encoded on its own, with no colon
        // added.
        assertTrue(request.toString().contains("Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString("user".getBytes())));
      }
      entry.write("tunnel".getBytes(), 0, 6, 0);
      assertEquals("tunnel", listener.awaitData(6));
      entry.connect(false, true);

      ConfigEntry refused = entry(new Listener(true), server.getLocalPort());
      // Shares the same proxy settings, so this connection reaches the proxy's second accept and
      // receives the 407.
      refused.proxy = entry.proxy;
      try {
        refused.connect(true, true);
        fail("the proxy's refusal was taken for a tunnel");
      } catch (ProtocolException e) {
        // The status code from the proxy reply must appear in the exception message.
        assertTrue(e.getMessage(), e.getMessage().contains("407"));
      }
    }
  }

  /**
   * Copies one direction until end of stream or an error, then closes both sockets so that the
   * read in the opposite direction ends as well.
   */
  static void pipe(Socket from, Socket to) {
    try {
      byte[] buf = new byte[4096];
      int n;
      while ((n = from.getInputStream().read(buf)) > 0) {
        to.getOutputStream().write(buf, 0, n);
      }
    } catch (Exception e) {
      // closed
    }
    ConfigEntry.closeQuietly(from);
    ConfigEntry.closeQuietly(to);
  }

  @Test(timeout = 30000)
  public void plainConnectionThroughThePlatformSocketHooks() throws Exception {
    try (ServerSocket plain = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
      Thread t = new Thread(() -> {
        try {
          echo(plain.accept());
        } catch (Exception e) {
          // closed
        }
      });
      t.setDaemon(true);
      t.start();
      Listener listener = new Listener(false);
      ConfigEntry entry = entry(listener, plain.getLocalPort());
      // With the session flag off the entry opens a plain socket, matching the non-TLS echo server
      // here.
      entry.setSessionFlag(false);
      entry.receiveBufferSize = 200000;
      entry.connect(true, true);
      // PlatformIo's hook sets the receive buffer of the socket
      assertTrue(entry.socket.getReceiveBufferSize() >= 200000);
      entry.write("plain".getBytes(), 0, 5, 0);
      assertEquals("plain", listener.awaitData(5));
      // reading pauses (a read under way ends with the next echo); closing still ends the connection
      entry.setReadEnabled(false);
      entry.write("!".getBytes(), 0, 1, 0);
      Thread.sleep(200);
      entry.connect(false, true);
      // Polls for up to five seconds until the listener's finish callback has run after the close.
      long end = System.currentTimeMillis() + 5000;
      while (!listener.finished && System.currentTimeMillis() < end) {
        Thread.sleep(10);
      }
      assertTrue(listener.finished);
    }
  }

  @Test(timeout = 20000)
  public void datagramsThroughTheOtherSocketHooks() throws Exception {
    // Both static hooks are saved and restored in finally, so later tests see the original
    // factories.
    SocketOps savedSupport = LevelGate.socketSupport;
    SocketOps savedHandler = LevelGate.handler;
    LevelGate.socketSupport = new FileAndSocketFactory();
    LevelGate.handler = new IoFactory();
    try (java.net.DatagramSocket peer = new java.net.DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      peer.setSoTimeout(5000);
      LogWriter conn = new LogWriter(null, null);
      conn.setHost("127.0.0.1");
      conn.setRemotePort(peer.getLocalPort());
      // Requests exclusive binding; the assertion after start checks that the flag still holds.
      conn.exclusive = true;
      conn.start();
      try {
        // FileAndSocketFactory binds with the address reuse asked for and reports it
        assertTrue(conn.exclusive);
        byte[] data = {7, 8, 9};
        // Queues three bytes on a newly allocated stream.
        conn.streams.allocate(true, true).write(data, 0, 3, true);
        // Wakes the send loop waiting on conn.lock so the frame goes out now rather than on its
        // next timed wake.
        synchronized (conn.lock) {
          conn.lock.notifyAll();
        }
        // IoFactory hands the datagram a copy of the bytes
        java.net.DatagramPacket in = new java.net.DatagramPacket(new byte[2048], 2048);
        peer.receive(in);
        // The received datagram is parsed back into frames, and the first frame must be a
        // DataBlock carrying the original bytes.
        DataBlock sent = (DataBlock) Atom.parse(java.util.Arrays.copyOf(in.getData(), in.getLength())).get(0);
        assertArrayEquals(data, sent.payload);
      } finally {
        conn.stop();
      }
    } finally {
      LevelGate.socketSupport = savedSupport;
      LevelGate.handler = savedHandler;
    }
  }

  @Test(timeout = 30000)
  public void quicConnectionTlsEventsHandshakeBytesAndTransportParameters() throws Exception {
    Listener listener = new Listener(true);
    OutputBuffer quic = new OutputBuffer(listener, null);
    SslConnection tls = quic.connection;
    // Starts out false, so the true result below comes from the listener built with accept set.
    boolean[] accepted = {false};
    // The certificate in PEM text form, Base64 with CRLF line breaks between the markers.
    byte[] pem = ("-----BEGIN CERTIFICATE-----\r\n" + Base64.getMimeEncoder().encodeToString(serverCert.getEncoded())
        + "\r\n-----END CERTIFICATE-----").getBytes();
    tls.fireSSLServerAuthentication(pem, "localhost", "CN=localhost", "", accepted);
    assertTrue(accepted[0]);
    assertArrayEquals(pem, listener.certificate);

    // handshake bytes wait until the connection is ready, then go out as CRYPTO frames
    tls.setParams(new byte[] {1, 2, 3}, 3, 0, 0, 0);
    assertArrayEquals(new byte[] {1, 2, 3}, tls.inputBuffer.toByteArray());
    tls.state = 2;
    tls.setParams(new byte[] {4, 5}, 2, 0, 0, 0);
    tls.setParams(new byte[] {6}, 1, 0, 0, 0);
    // After the state change each call adds a pending packet; the last one carries just {6} with a
    // value of 2.
    DataPacket second = (DataPacket) quic.pending.lastElement();
    assertEquals(2, second.value);
    assertArrayEquals(new byte[] {6}, second.payload);
    tls.reset();
    // reset leaves the QUIC connection's state at 2.
    assertEquals(2, quic.state);

    // the peer's transport parameters: ids, then a length and the value
    ReadResultImpl params = new ReadResultImpl();
    params.writeVarint(0);
    params.writeLength(new byte[] {9, 9});
    params.writeVarint(4);
    params.writeVarint(4);
    params.writeUint16(0x8000);
    params.writeUint16(0x4000);
    params.writeVarint(99);
    params.writeLength(new byte[] {1});
    params.writeVarint(11);
    params.writeVarint(1);
    params.writeVarint(25);
    tls.options = new ByteSink2();
    tls.options.data = params.toByteArray();
    ParsedRecord record = tls.parseRecord();
    assertArrayEquals(new byte[] {9, 9}, record.originalConnectionId);
    assertEquals(0x4000, record.initialMaxData);
    assertEquals(25, record.maxAckDelay);
    assertEquals(65527, record.maxUdpPayloadSize);

    // a length that disagrees with the value's own, and a migration flag with a value, are refused
    for (byte[] bad : new byte[][] {{4, 2, 5}, {12, 1, 0}}) {
      tls.options.data = bad;
      try {
        tls.parseRecord();
        fail("accepted " + java.util.Arrays.toString(bad));
      } catch (ProtocolException expected) {
        // refused
      }
    }
  }
}
