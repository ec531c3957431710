/*
 * Checks the library's hash engines against the JDK's MessageDigest and against published test
 * vectors. matchesJdk feeds each length from 0 to 300 bytes in two uneven parts, then hashes the
 * same message again with the one-shot digest on the same object, so an engine must also be ready
 * for reuse after doFinal. The other tests cover SHAKE, MD4, RIPEMD-160, the MD5 and SHA-1 pair,
 * BLAKE2b with a shorter output, streams, pass-through use, and byte sinks cloned partway through
 * a hash. bytes and hex are also called from the other test classes.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.Test;

public class DigestTest {
  /**
   * The cast keeps only the low 8 bits, so the values count 0 to 127 and then wrap to negative;
   * for example, index 200 becomes -56.
   */
  static byte[] bytes(int n) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) i;
    return b;
  }

  static byte[] hex(String s) {
    // HexFormat takes digit pairs in either case and throws IllegalArgumentException on an odd
    // length or a non-hex character.
    return HexFormat.of().parseHex(s);
  }

  /** Every length up to two blocks and a bit (padding edges for 64-, 128- and every Keccak rate), fed in two parts. */
  static void matchesJdk(String algorithm, AbstractDigest digest) throws Exception {
    for (int len = 0; len <= 300; len++) {
      byte[] m = bytes(len);
      byte[] expected = MessageDigest.getInstance(algorithm).digest(m);
      // The same engine object serves all 301 lengths, so it is reset first, and the test does not
      // rely on a fresh instance.
      digest.reset();
      // The split at len / 3 makes uneven parts; for len 100 they are 33 and 67 bytes, so updates
      // end at many positions inside a block.
      digest.update(m, 0, len / 3);
      digest.update(m, len / 3, len - len / 3);
      assertArrayEquals(algorithm + " " + len, expected, digest.doFinal());
      // digest(m) follows doFinal with no reset in between, so doFinal must leave the engine ready
      // for a new message.
      assertArrayEquals(algorithm + " reuse " + len, expected, digest.digest(m));
    }
    // digestBits must be the JDK's length in bits; for SHA-256 that is 32 × 8 = 256.
    assertEquals(MessageDigest.getInstance(algorithm).getDigestLength() * 8, digest.digestBits);
  }

  @Test
  public void sha1AndSha2MatchJdk() throws Exception {
    matchesJdk("SHA-1", new Sha1Digest());
    matchesJdk("SHA-224", new Sha224Digest());
    matchesJdk("SHA-256", new Sha256Digest());
    matchesJdk("SHA-384", new LongStateBlock());
    matchesJdk("SHA-512", new CloneableEngineD());
    matchesJdk("SHA-512/224", new Sha512Digest224());
    matchesJdk("SHA-512/256", new WideStateDigest());
  }

  @Test
  public void sha3MatchesJdkAtEveryPaddingEdge() throws Exception {
    matchesJdk("SHA3-224", new Config());
    matchesJdk("SHA3-256", new Sha3Digest2());
    matchesJdk("SHA3-384", new Sha384Spec());
    matchesJdk("SHA3-512", new KeccakSponge());
  }

  @Test
  public void shakeMatchesPublishedAndReferenceOutputs() {
    // FIPS 202 SHAKE256 and SHAKE128 of the empty message
    assertArrayEquals(hex("46b9dd2b0ba88d13233b3feb743eeb243fcd52ea62b81b82b50c27646ed5762f"
        + "d75dc4ddd8c0f200cb05019d67b592f6fc821c49479ab48640292eacb3b7c4be"), new CompressorParams().digest(new byte[0]));
    // TripleDesSpec must produce the 32-byte SHAKE128 output of the empty message by default.
    assertArrayEquals(hex("7f9c2ba4e88f827d616045507605853ed73b8093f6efbc88eb1a6eacfa66ef26"),
        new TripleDesSpec().digest(new byte[0]));
    // a 150-byte tail is longer than SHA-3's largest rate but fits SHAKE128's 168 (reference: Python hashlib)
    assertArrayEquals(hex("9ccefddd96c264fefe56041dee342c48a2c00f6e26dcc74dfdf9bc1b24dc5d83"),
        new TripleDesSpec().digest(bytes(150)));
  }

  @Test
  public void md2Md4Md5Ripemd160AndTheMd5Sha1Pair() throws Exception {
    matchesJdk("MD2", new EngineA());
    matchesJdk("MD5", new CloneableEngineA());
    // RFC 1320 test suite
    Md4Digest md4 = new Md4Digest();
    assertArrayEquals(hex("31d6cfe0d16ae931b73c59d7e0c089c0"), md4.digest(new byte[0]));
    assertArrayEquals(hex("a448017aaf21d8525fc10ae87aa6729d"), md4.digest("abc".getBytes()));
    assertArrayEquals(hex("e33b4ddc9c38f2199c3e7b164fcc0536"),
        md4.digest("12345678901234567890123456789012345678901234567890123456789012345678901234567890".getBytes()));
    // RIPEMD-160 paper's test vectors
    CloneableEngineE ripemd = new CloneableEngineE();
    assertArrayEquals(hex("9c1185a5c5e9fc54612808977ee8f548b2258d31"), ripemd.digest(new byte[0]));
    assertArrayEquals(hex("b0e20b6e3116640286ed3a87a5713079b21f5189"),
        ripemd.digest("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".getBytes()));
    byte[] m = bytes(200);
    byte[] pair = new CombinedDigest().digest(m);
    // The CombinedDigest result is 36 bytes: the 16-byte MD5 hash first, then the 20-byte SHA-1
    // hash.
    assertArrayEquals(MessageDigest.getInstance("MD5").digest(m), java.util.Arrays.copyOf(pair, 16));
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(m), java.util.Arrays.copyOfRange(pair, 16, 36));
  }

  @Test
  public void blake2bWithFullAndShortOutput() {
    EngineJ blake = new EngineJ();
    // RFC 7693 appendix A: BLAKE2b-512("abc")
    assertArrayEquals(hex("ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d1"
        + "7d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923"), blake.digest("abc".getBytes()));
    blake.outLength = 32;
    // reset follows the change of outLength, before the next digest, so that hash runs with the
    // 32-byte length.
    blake.reset();
    // two full 128-byte blocks and a part (reference: Python hashlib)
    assertArrayEquals(hex("3a486e3fe3ee414853000269ac020030aeef748cb05cd62ba85939ec298ef25c"), blake.digest(bytes(300)));
  }

  @Test
  public void streamAndPassThroughTransform() throws Exception {
    byte[] m = bytes(70000);
    byte[] expected = MessageDigest.getInstance("SHA-256").digest(m);
    // digestStream reads the stream to its end; 70000 bytes is far more than one block, so the
    // input arrives in many reads.
    assertArrayEquals(expected, new Sha256Digest().digestStream(new ByteArrayInputStream(m)));
    // as a CipherTransform2 the digest passes the data on unchanged and keeps the hash
    Sha256Digest digest = new Sha256Digest();
    byte[] out = new byte[m.length];
    // processBlock copies the first 100 bytes to out and returns the count. doFinal returns the
    // remaining bytes unchanged, and the finished hash is then found in the digest field.
    assertEquals(100, digest.processBlock(m, 0, 100, out, 0));
    assertArrayEquals(java.util.Arrays.copyOfRange(m, 100, m.length), digest.doFinal(m, 100, m.length - 100));
    assertArrayEquals(java.util.Arrays.copyOf(m, 100), java.util.Arrays.copyOf(out, 100));
    assertArrayEquals(expected, digest.digest);
  }

  @Test
  public void byteSinksHashWhatPasses() throws Exception {
    byte[] m = bytes(300);
    byte[] expected = MessageDigest.getInstance("SHA-256").digest(m);
    // KeyedCipher: a name that no hidden alias matches goes to the platform as given
    KeyedCipher jca = new KeyedCipher();
    jca.writeString("SHA-256");
    // The final argument marks the last part. The clone is taken after 100 bytes, and both objects
    // then finish with the same 200 bytes, so each must give the full hash on its own state.
    jca.writeBytes(m, 0, 100, false);
    KeyedCipher copy = (KeyedCipher) jca.clone();
    jca.writeBytes(m, 100, 200, true);
    copy.writeBytes(m, 100, 200, true);
    assertArrayEquals(expected, jca.toByteArray());
    assertArrayEquals(expected, copy.toByteArray());
    // CipherWrapper's names are hidden: a caller-set digest hashes, and a clone of each cloneable kind goes on
    // from the same point
    for (AbstractDigest engine : new AbstractDigest[] {
        new Sha1Digest(), new Sha256Digest(), new CloneableEngineA(), new CloneableEngineD(), new CloneableEngineE()}) {
      // The reference hash comes from a new instance made through the public no-argument
      // constructor, so the engine handed to CipherWrapper starts unused.
      byte[] whole = ((AbstractDigest) engine.getClass().getConstructor().newInstance()).digest(m);
      CipherWrapper own = new CipherWrapper();
      own.digest = engine;
      own.writeBytes(m, 0, 100, false);
      CipherWrapper ownCopy = (CipherWrapper) own.clone();
      own.writeBytes(m, 100, 200, true);
      ownCopy.writeBytes(m, 100, 200, true);
      assertArrayEquals(whole, own.toByteArray());
      assertArrayEquals(whole, ownCopy.toByteArray());
    }
  }
}
