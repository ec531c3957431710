/*
 * Checks ByteTransformer's key-schedule helpers against values recomputed here with the JDK's Mac,
 * MessageDigest, Signature and Cipher. Before each test, installFactory replaces
 * ServiceFactory.instance with a RecordTable that ignores the name it is asked for. getDecoder
 * hands out digests from the decoders queue in the order the test added them, getDigest always
 * returns a new Sha256Digest, and getConnection always returns a new RsaPadding. restoreFactory
 * puts the saved instance back after each test. pHash is the reference expansion that the PRF
 * results are compared with, and bytes builds repeatable inputs.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayDeque;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The handshake helpers (ByteTransformer): PRFs and labels against P_hash over javax.crypto.Mac, the transcript hash,
 * CertificateVerify and the RSA key exchange against the JDK. */
public class TlsKeyScheduleTest {
  ServiceFactory saved;
  /**
   * Queue order must match the order in which the code under test asks for decoders; poll returns
   * null once the queue is empty.
   */
  final ArrayDeque<AbstractDigest> decoders = new ArrayDeque<>();

  // the digests and the RSA engine are named by hidden strings; this caller's factory gives them
  @Before
  public void installFactory() {
    saved = ServiceFactory.instance;
    ServiceFactory.setInstance(new RecordTable() {
      @Override
      public AbstractDigest getDecoder(String name) {
        return decoders.poll();
      }

      @Override
      public AbstractDigest getDigest(String name) {
        return new Sha256Digest();
      }

      @Override
      public CryptoBase getConnection(String name) {
        return new RsaPadding();
      }
    });
  }

  @After
  public void restoreFactory() {
    ServiceFactory.instance = saved;
  }

  /**
   * A(1) = HMAC(seed) and A(i) = HMAC(A(i-1)); each output block is HMAC(A(i) || seed), computed
   * by update then doFinal because doFinal resets the Mac. For example, 104 bytes with HmacMD5
   * takes 7 blocks of 16 (112 bytes), truncated to 104.
   */
  static byte[] pHash(String mac, byte[] secret, byte[] seed, int length) throws Exception {
    Mac m = Mac.getInstance(mac);
    m.init(new SecretKeySpec(secret, mac));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] a = seed;
    while (out.size() < length) {
      a = m.doFinal(a);
      m.update(a);
      out.write(m.doFinal(seed));
    }
    return java.util.Arrays.copyOf(out.toByteArray(), length);
  }

  /**
   * Values wrap modulo 256; bytes(3, 1) gives {1, 8, 15}.
   */
  static byte[] bytes(int n, int start) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) {
      b[i] = (byte) (start + i * 7);
    }
    return b;
  }

  @Test
  public void prfOfTls10And12AndTheFinishedLabels() throws Exception {
    byte[] label = "master secret".getBytes();
    byte[] seed = bytes(64, 3);
    byte[] labelSeed = ByteArrays.concat(label, seed);
    ByteTransformer tls = new ByteTransformer();
    tls.version = 0x0301;
    tls.selectMode();
    assertEquals(0, tls.encodingMode);
    // an odd secret length: the two halves share the middle byte
    for (byte[] secret : new byte[][] {bytes(48, 1), bytes(47, 9)}) {
      // half rounds up: 48 gives two disjoint halves of 24, while 47 gives MD5 bytes 0 to 23 and
      // SHA-1 bytes 23 to 46, so byte 23 is used in both.
      int half = (secret.length + 1) / 2;
      byte[] md5 = pHash("HmacMD5", java.util.Arrays.copyOf(secret, half), labelSeed, 104);
      byte[] sha1 = pHash("HmacSHA1", java.util.Arrays.copyOfRange(secret, secret.length - half, secret.length), labelSeed, 104);
      for (int i = 0; i < 104; i++) {
        md5[i] ^= sha1[i];
      }
      assertArrayEquals(md5, tls.prf(secret, label, seed, 104));
    }
    // Both a client asking with true and a server asking with false get the client label.
    assertArrayEquals("client finished".getBytes(), tls.getPrefixBytes(true));
    tls.isClient = false;
    assertArrayEquals("client finished".getBytes(), tls.getPrefixBytes(false));

    // TLS 1.2: the suite's hash picks P_SHA256 or P_SHA384 (compliance mode runs them without the factory's names)
    tls.version = 0x0303;
    tls.selectMode();
    assertEquals(1, tls.encodingMode);
    // This is a global static flag, reset in finally so it cannot leak into other tests.
    BaseSession.COMPLIANCE_MODE = true;
    try {
      byte[] secret = bytes(48, 5);
      assertArrayEquals(pHash("HmacSHA256", secret, labelSeed, 77), tls.prf(secret, label, seed, 77));
      // Changing only the mode to 2 switches the same inputs to P_SHA384.
      tls.encodingMode = 2;
      assertArrayEquals(pHash("HmacSHA384", secret, labelSeed, 77), tls.prf(secret, label, seed, 77));
    } finally {
      BaseSession.COMPLIANCE_MODE = false;
    }
  }

  @Test
  public void ssl30PrfAndTheTranscriptHash() throws Exception {
    ByteTransformer tls = new ByteTransformer();
    tls.version = 0x0300;
    // Handed out in this order to the SSL 3.0 PRF that follows.
    decoders.add(new CloneableEngineA());
    decoders.add(new Sha1Digest());
    byte[] secret = bytes(48, 1);
    byte[] seed = bytes(64, 2);
    // a length that is not a whole number of MD5 outputs
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    // Round n feeds n copies of the nth letter ("A", "BB", "CCC", ...), then the secret and the
    // seed, into SHA-1, and then MD5 of the secret and that hash; 104 bytes needs 7 rounds (112
    // bytes), truncated.
    for (int round = 1; expected.size() < 104; round++) {
      MessageDigest sha = MessageDigest.getInstance("SHA-1");
      for (int i = 0; i < round; i++) {
        sha.update((byte) ('A' + round - 1));
      }
      sha.update(secret);
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(secret);
      expected.write(md5.digest(sha.digest(seed)));
    }
    assertArrayEquals(java.util.Arrays.copyOf(expected.toByteArray(), 104), tls.prf(secret, seed, 104));

    byte[] messages = bytes(300, 4);
    tls.version = 0x0303;
    // With no mode set, the transcript hash is MD5 followed by SHA-1, 36 bytes in all; setting
    // mode 1 gives SHA-256 from getDigest.
    decoders.add(new CombinedDigest());
    byte[] md5sha1 = ByteArrays.concat(MessageDigest.getInstance("MD5").digest(messages),
        MessageDigest.getInstance("SHA-1").digest(messages));
    assertArrayEquals(md5sha1, tls.transform(messages));
    tls.encodingMode = 1;
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(messages), tls.transform(messages));
  }

  @Test
  public void certificateVerifyAndRsaKeyExchange() throws Exception {
    ByteTransformer tls = new ByteTransformer();
    tls.version = 0x0304;
    tls.encodingMode = 1;
    // With 0x0804 the signature below verifies as RSA-PSS using SHA-256, MGF1 with SHA-256 and a
    // 32-byte salt.
    tls.encodingIdA = 0x0804;
    byte[] transcript = bytes(200, 5);
    // Builds 64 spaces, the context string, a zero byte and the transcript's SHA-256;
    // buildSignatureBlock must return the SHA-256 of all of it.
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    for (int i = 0; i < 64; i++) {
      content.write(32);
    }
    content.write("TLS 1.3, client CertificateVerify".getBytes());
    content.write(0);
    content.write(MessageDigest.getInstance("SHA-256").digest(transcript));
    byte[] hash = tls.buildSignatureBlock(transcript, true);
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content.toByteArray()), hash);

    // RSA-PSS with the client's key; the server's check goes through the certificate's public key alone
    tls.certificate = new CryptoContext(KeyFixture.certificate("rsa").getEncoded());
    tls.certificate.privateKey = KeyFixture.privateKey("rsa");
    byte[] signature = tls.verifySignature(content.toByteArray());
    Signature pss = Signature.getInstance("RSASSA-PSS");
    pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
    pss.initVerify(KeyFixture.certificate("rsa").getPublicKey());
    pss.update(content.toByteArray());
    assertTrue(pss.verify(signature));
    CryptoContext rsaCertificate = new CryptoContext(KeyFixture.certificate("rsa").getEncoded());
    assertTrue(tls.verify(rsaCertificate, hash, signature, "SHA-256", true));

    tls.certificate = new CryptoContext(KeyFixture.certificate("ec").getEncoded());
    tls.certificate.privateKey = KeyFixture.privateKey("ec");
    // With an EC key and 0x0403, verify is passed the content itself and false rather than the
    // hash.
    tls.encodingIdA = 0x0403;
    signature = tls.verifySignature(content.toByteArray());
    assertTrue(tls.verify(new CryptoContext(KeyFixture.certificate("ec").getEncoded()), content.toByteArray(), signature, "SHA-256", false));

    // the pre-master secret encrypted to the server certificate's key
    tls.rsaPublicKey = rsaCertificate;
    byte[] preMaster = bytes(48, 3);
    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsa.init(Cipher.DECRYPT_MODE, KeyFixture.privateKey("rsa"));
    // Decrypting with the RSA private key must recover the 48-byte pre-master secret that process
    // encrypted.
    assertArrayEquals(preMaster, rsa.doFinal(tls.process(preMaster)));
  }
}
