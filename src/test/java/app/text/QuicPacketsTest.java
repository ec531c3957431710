/*
 * Tests build QUIC packets with Packet.setup into a ReadResultImpl buffer and read them back with
 * Packet.parse against an SslConnection whose keys all come from one secret. A @Before step swaps
 * in a factory whose cipher look-up returns ChaCha20 or AES according to the chacha field, and an
 * @After step puts the saved factory back. The tests cover a fixed short-header vector, round
 * trips of short, Handshake, Initial, version negotiation and Retry packets, and loss detection in
 * RetryScheduler.
 */
package app.text;

import static app.text.DigestTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * QUIC packets built with setup() and read back with Packet.parse(). The cipher for header protection is looked
 * up by a hidden name; the caller's factory (ServiceFactory.setInstance) hands in AES or ChaCha20, and the random
 * source that makes the cipher's unused IV.
 */
public class QuicPacketsTest {
  /**
   * Holds the factory that was installed before each test, so restoreFactory can put it back and
   * the stub does not leak into other test classes.
   */
  ServiceFactory saved;
  /**
   * Read each time getWriter runs, so changing it partway through a test changes the
   * header-protection cipher for the next build or parse.
   */
  boolean chacha;

  @Before
  public void installFactory() {
    saved = ServiceFactory.instance;
    SecureRandomSource.defaultRandom = new java.security.SecureRandom(); // its algorithm name is hidden
    ServiceFactory.setInstance(new RecordTable() {
      @Override
      public CipherParams getWriter(String name) {
        // The requested name is ignored: chacha alone picks KeyedCipherSpec or AesCipher2.
        return chacha ? new KeyedCipherSpec() : new AesCipher2();
      }
    });
  }

  @After
  public void restoreFactory() {
    ServiceFactory.instance = saved;
  }

  /**
   * Sender and receiver are each built by this helper from the same secret, so they derive
   * matching keys without sharing any connection state.
   */
  private static SslConnection connection(byte[] secret) {
    SslConnection conn = new SslConnection(new LogWriter(null, null));
    conn.options = new ByteSink2();
    // The chained assignment stores one array in all four key fields.
    conn.options.primary = conn.options.secondary = conn.options.encKey = conn.options.macKey = secret;
    // Every connection gets the cipher spec registered under 0x1303 for packet protection.
    conn.options.spec = (CipherSpec2) CipherSpec2.registry.get(0x1303);
    return conn;
  }

  /**
   * Returns exactly the bytes that setup wrote into a fresh buffer.
   */
  private static byte[] build(Packet packet, SslConnection conn) {
    ReadResultImpl out = new ReadResultImpl();
    packet.setup(out, conn);
    return out.toByteArray();
  }

  @Test
  public void shortHeaderMatchesRfc9001ChaChaExample() {
    byte[] secret = hex("9ac4f4f22615332042d6502614826c1a4790c5e18f2d44d01703159bc6ce7ff1");
    TlsCipherState state = new TlsCipherState();
    // The state is built by hand rather than through connection, so that the packet key (32
    // bytes), IV (12 bytes) and header-protection key (32 bytes) come from deriveBytes under the
    // labels "quic key", "quic iv" and "quic hp".
    state.spec = new CipherSpec2("", 0x1303, 0, 3, "", 256, 1, 0, 0x304);
    state.spec.init(TlsCipherState.deriveBytes(3, secret, "quic key", 32), LineConstants.EMPTY_BYTES);
    state.iv = TlsCipherState.deriveBytes(3, secret, "quic iv", 12);
    state.nonce = TlsCipherState.deriveBytes(3, secret, "quic hp", 32);
    // The nonce field here carries the derived header-protection key, which is then checked
    // against the expected bytes before it is used.
    assertArrayEquals(hex("25a282b9e82f06f21f488917a4fc8f1b73573685608597d0efcb076b0ab7a7a4"), state.nonce);
    KeyedCipherSpec hp = new KeyedCipherSpec();
    hp.setKey(state.nonce);
    state.cipher = hp.createEncryptEngine();
    state.sequence = 654360564L - 40000; // far enough back for a 3-byte packet number
    SslConnection conn = connection(secret);
    // The sender reads its short-header keys and last packet number from readAckTimer, so the
    // hand-made state goes there.
    conn.readAckTimer = state;
    EncryptedBlock packet = new EncryptedBlock();
    packet.number = 654360564L;
    packet.addItem(new ChangeCipherSpecMessage());
    assertArrayEquals(hex("4cfe4189655e5cd55c41f69080575d7999c25a5bfb"), build(packet, conn));
  }

  @Test
  public void protectedPacketsParseBack() {
    chacha = true;
    byte[] secret = hex("000819304d06603ce44daf5fc05ed62e689b1ee62bc7f7831c7e8cec6557a7c0");
    EncryptedBlock shortHeader = new EncryptedBlock();
    shortHeader.nonce = new byte[] {1, 2, 3, 4, 5, 6, 7, 8};
    shortHeader.number = 300;
    shortHeader.addItem(new ChangeCipherSpecMessage());
    shortHeader.addItem(new DataBlock(4, 0, 3, new byte[] {7, 8, 9}, true));
    byte[] wire = build(shortHeader, connection(secret));
    Packet in = Packet.parse(new ReadResultImpl(wire.clone()), connection(secret)); // parse unmasks in place
    assertEquals(EncryptedBlock.class, in.getClass());
    assertEquals(300, in.number);
    // The parsed length equals the whole buffer because the buffer holds a single packet.
    assertEquals(wire.length, in.length);
    assertArrayEquals(shortHeader.nonce, ((EncryptedBlock) in).nonce);
    assertEquals(2, in.items.size());
    assertArrayEquals(new byte[] {7, 8, 9}, ((DataBlock) in.items.get(1)).payload);
    SslConnection far = connection(secret); // 4 number bytes whose top bit is set, read unsigned
    SslConnection farIn = connection(secret);
    // initTimers creates the timer states whose sequence fields are set next.
    far.initTimers();
    farIn.initTimers();
    shortHeader.number = 0x180000005L;
    // Sender and receiver get the same last sequence, 2^24 below the new number. The receiver must
    // rebuild 0x180000005 from the truncated bytes and its stored sequence for the assertion to
    // hold.
    far.readAckTimer.sequence = farIn.writeAckTimer.sequence = shortHeader.number - (1 << 24);
    assertEquals(shortHeader.number, Packet.parse(new ReadResultImpl(build(shortHeader, far)), farIn).number);

    chacha = false; // a Handshake packet: AES-128-GCM with AES header protection
    ValueRecord handshake = new ValueRecord();
    handshake.crc = 1;
    handshake.dataBytes = new byte[] {9, 9, 9, 9};
    handshake.number = 70000;
    handshake.addItem(new ChangeCipherSpecMessage());
    SslConnection sender = connection(secret);
    // The Handshake packet is sealed with the key that the sender holds in readRetryTimer.
    sender.readRetryTimer = TlsCipherState.validateKey(secret, 32);
    ReadResultImpl twoPackets = new ReadResultImpl();
    handshake.setup(twoPackets, sender);
    twoPackets.writeBytes(wire); // coalesced: the long header's length field ends it
    ReadResultImpl reader = new ReadResultImpl(twoPackets.toByteArray());
    SslConnection receiver = connection(secret);
    // This parse consumes only the long-header packet. The reader is left at the short-header
    // bytes, which are parsed at the end of the test.
    Packet first = Packet.parse(reader, receiver);
    assertEquals(ValueRecord.class, first.getClass());
    assertEquals(70000, first.number);
    assertArrayEquals(handshake.dataBytes, ((ValueRecord) first).dataBytes);
    assertEquals(1, first.items.size());

    KeyedRecord initial = new KeyedRecord(); // an Initial packet: the token stands before the length
    initial.crc = 1;
    initial.payload = new byte[] {'t', 'o', 'k'};
    initial.number = 2;
    initial.addItem(new ChangeCipherSpecMessage());
    initial.addItem(new ZeroRun(2)); // padding: the header-protection sample needs 4 bytes after the number
    sender.readTimer = TlsCipherState.validateKey(secret, 32);
    // Initial keys follow the same pairing as the ack timers: the sender's readTimer and the
    // receiver's writeTimer.
    receiver.writeTimer = TlsCipherState.validateKey(secret, 32);
    KeyedRecord initialIn = (KeyedRecord) Packet.parse(new ReadResultImpl(build(initial, sender)), receiver);
    assertArrayEquals(initial.payload, initialIn.payload);
    assertEquals(2, initialIn.number);
    assertEquals(2, initialIn.items.size());
    // The remaining short-header packet was built with ChaCha20 header protection, so the switch
    // must be reset before it is parsed from the same reader.
    chacha = true;
    assertEquals(300, Packet.parse(reader, receiver).number);
  }

  @Test
  public void versionNegotiationAndRetryParseBack() {
    LongArrayBlock versions = new LongArrayBlock();
    versions.dataBytes = new byte[] {1, 2};
    versions.extraBytes = new byte[] {3};
    versions.values = new long[] {1, 0xff00001dL};
    // A null connection works for both build and parse here, because a version negotiation packet
    // carries no protection.
    Packet in = Packet.parse(new ReadResultImpl(build(versions, null)), null);
    assertArrayEquals(versions.values, ((LongArrayBlock) in).values);
    assertArrayEquals(versions.extraBytes, ((LongArrayBlock) in).extraBytes);

    ByteBlockRecord retry = new ByteBlockRecord();
    retry.crc = 1;
    retry.extraBytes = new byte[] {5, 5};
    retry.dataCopy = new byte[] {'t', 'o', 'k'};
    // The Retry packet's last 16 bytes are filled with 0x42 so that they can be compared after the
    // round trip.
    retry.extraData = new byte[16];
    Arrays.fill(retry.extraData, (byte) 0x42);
    byte[] wire = build(retry, null);
    ByteBlockRecord back = (ByteBlockRecord) Packet.parse(new ReadResultImpl(wire), null);
    assertEquals(1, back.crc);
    assertArrayEquals(retry.dataCopy, back.dataCopy);
    assertArrayEquals(retry.extraData, back.extraData);
    // With a 16-byte tag, back.data is the wire with its last 16 bytes dropped.
    assertArrayEquals(Arrays.copyOf(wire, wire.length - 16), back.data); // what the integrity tag covers
  }

  @Test
  public void lossDetectionByPacketThresholdAndProbeTimeout() {
    LogWriter conn = new LogWriter(null, null);
    // Sent packets are recorded through dispatch, which also moves the probe deadline kept in
    // currentPosition.
    RetryScheduler recovery = new RetryScheduler(conn);
    long sent = System.currentTimeMillis();
    for (int n = 1; n <= 5; n++) {
      EncryptedBlock packet = new EncryptedBlock();
      packet.number = n;
      packet.addItem(new ChangeCipherSpecMessage());
      recovery.dispatch(packet);
    }
    // The five short-header packets land in slots[2], and its endOffset shows that all 5 were
    // recorded.
    StaleEntryCollector space = recovery.slots[2];
    assertEquals(5, space.endOffset);
    // nothing lost yet: the probe timeout runs from the last ack-eliciting packet, ack delay included
    assertTrue(recovery.currentPosition >= sent + conn.backoff.computeDelay(0) + conn.recvWindow.windowSize);
    assertTrue(recovery.currentPosition <= System.currentTimeMillis() + conn.backoff.computeDelay(0) + 25);

    space.cursor = 5; // largest acknowledged
    // With 5 acknowledged, the threshold reaches 5 - 3 = 2, so packets 1 and 2 are collected and
    // 3, 4 and 5 stay.
    assertEquals(2, space.collectExpired().size()); // 1 and 2 lie 3 or more below it
    assertEquals(3, ((CounterRecord) space.entries.values().get(0)).number);
    assertTrue(space.lastOffset > 0); // the rest wait for the time threshold
    // advance moves the scheduler's deadline to the time-threshold point stored in lastOffset.
    recovery.advance();
    assertEquals(space.lastOffset, recovery.currentPosition);
  }
}
