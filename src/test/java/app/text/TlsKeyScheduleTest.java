package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The handshake's PRFs and labels (ByteTransformer) against P_hash over javax.crypto.Mac. */
public class TlsKeyScheduleTest {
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
      int half = (secret.length + 1) / 2;
      byte[] md5 = pHash("HmacMD5", java.util.Arrays.copyOf(secret, half), labelSeed, 104);
      byte[] sha1 = pHash("HmacSHA1", java.util.Arrays.copyOfRange(secret, secret.length - half, secret.length), labelSeed, 104);
      for (int i = 0; i < 104; i++) {
        md5[i] ^= sha1[i];
      }
      assertArrayEquals(md5, tls.prf(secret, label, seed, 104));
    }
    assertArrayEquals("client finished".getBytes(), tls.getPrefixBytes(true));
    tls.isClient = false;
    assertArrayEquals("client finished".getBytes(), tls.getPrefixBytes(false));

    // TLS 1.2: the suite's hash picks P_SHA256 or P_SHA384 (compliance mode runs them without the factory's names)
    tls.version = 0x0303;
    tls.selectMode();
    assertEquals(1, tls.encodingMode);
    BaseSession.DEBUG_ENABLED = true;
    try {
      byte[] secret = bytes(48, 5);
      assertArrayEquals(pHash("HmacSHA256", secret, labelSeed, 77), tls.prf(secret, label, seed, 77));
      tls.encodingMode = 2;
      assertArrayEquals(pHash("HmacSHA384", secret, labelSeed, 77), tls.prf(secret, label, seed, 77));
    } finally {
      BaseSession.DEBUG_ENABLED = false;
    }
  }
}
