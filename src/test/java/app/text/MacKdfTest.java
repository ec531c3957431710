package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The library looks its digests and MACs up by names that are hidden strings; a caller hands in the factory
 * (ServiceFactory.setInstance) that knows the names it uses, as these tests do.
 */
public class MacKdfTest {
  /** HMAC over the factory's SHA-256; the block size, chosen by hidden names, is SHA-256's 64 bytes. */
  static class Hmac256 extends AbstractHmac {
    Hmac256(byte[] key) {
      super("SHA-256", key);
    }

    @Override
    public void configureBlockSize(String algorithm) {
      blockSize = 64;
      innerPad = new byte[64];
      outerPad = new byte[64];
    }
  }

  ServiceFactory saved;

  @Before
  public void installFactory() {
    saved = ServiceFactory.instance;
    ServiceFactory.setInstance(new RecordTable() {
      @Override
      public AbstractDigest getDigest(String name) {
        return name.equals("SHA-256") ? new Sha256Digest() : new EngineJ();
      }

      @Override
      public AbstractPayload getLocator(String name) {
        return new Hmac256(null);
      }
    });
  }

  @After
  public void restoreFactory() {
    ServiceFactory.instance = saved;
  }

  static byte[] bytes(int n, int start) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) (start + i);
    return b;
  }

  static byte[] sha256(byte[]... parts) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    for (byte[] p : parts) md.update(p);
    return md.digest();
  }

  static byte[] jdkHmac(byte[] key, byte[] m) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(m);
  }

  @Test
  public void hmacMatchesJdkAcrossBlocksEmptyMessagesAndReuse() throws Exception {
    byte[] key = bytes(20, 1);
    byte[] m = bytes(300, 7);
    Hmac256 hmac = new Hmac256(key);
    hmac.update(m, 0, 100);
    hmac.update(m, 100, 200);
    assertArrayEquals(jdkHmac(key, m), hmac.doFinal());
    // the next message starts afresh, and an empty one is a message too
    assertArrayEquals(jdkHmac(key, new byte[0]), hmac.doFinal());
    hmac.update(m, 0, 5);
    assertArrayEquals(jdkHmac(key, Arrays.copyOf(m, 5)), hmac.doFinal());
    // a key longer than the block is hashed first
    byte[] longKey = bytes(100, 3);
    Hmac256 keyed = new Hmac256(longKey);
    keyed.update(m, 0, 64);
    assertArrayEquals(jdkHmac(longKey, Arrays.copyOf(m, 64)), keyed.doFinal());
    // HmacMac over the platform's Mac (its provider's name is hidden, so reset takes the default provider here)
    HmacMac platform = new HmacMac("HmacSHA256") {
      @Override
      public void reset() {
        try {
          mac = Mac.getInstance(algorithm);
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    };
    platform.setData(key);
    assertArrayEquals(jdkHmac(key, new byte[0]), platform.doFinal());
  }

  @Test
  public void pbkdf2MatchesJdk() throws Exception {
    Pbkdf2 kdf = new Pbkdf2();
    kdf.digestName = "SHA-256";
    kdf.password = "password".getBytes();
    kdf.salt = bytes(16, 9);
    kdf.iterations = 50;
    kdf.keyLength = 400; // bits: two blocks, the second cut short
    SecretKeyFactory jdk = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
    byte[] expected = jdk.generateSecret(new PBEKeySpec("password".toCharArray(), kdf.salt, 50, 400)).getEncoded();
    assertArrayEquals(expected, kdf.deriveKey());
  }

  @Test
  public void mgf1MatchesHashOfSeedAndCounter() throws Exception {
    byte[] seed = bytes(33, 5);
    KeyDeriver mgf = new KeyDeriver();
    mgf.setAlgorithm("SHA-256");
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    for (int counter = 0; counter < 3; counter++) {
      expected.write(sha256(seed, new byte[] {0, 0, 0, (byte) counter}));
    }
    assertArrayEquals(Arrays.copyOf(expected.toByteArray(), 70), mgf.deriveKey(seed, 70));
  }

  @Test
  public void argon2idMatchesReference() {
    MemoryHardKdf kdf = new MemoryHardKdf();
    kdf.version = 2; // the Argon2 type: id
    kdf.passes = 3;
    kdf.memoryBlocks = 128;
    kdf.lanes = 2;
    kdf.secret = "saltsaltsalt".getBytes(); // the salt
    byte[] password = "password".getBytes();
    // Argon2id v0x13, t=3, m=128 KiB, p=2, 80-byte tag (reference: Bouncy Castle's Argon2BytesGenerator)
    assertArrayEquals(DigestTest.hex("0288e0ead82ae669bd05fc7d83b3078ee5570daa5b820f1bff974dbb0449faff"
        + "bc088b146851df88033c4164cdef2b2203e88cc0e028e1dedb8e675fcaaff4abc4197817da5a61ce3e7ec0feaa67081e"),
        kdf.deriveKey(password, 0, password.length));
  }

  @Test
  public void hashDrbgDerivesGeneratesAndUpdatesItsState() throws Exception {
    CipherPrng prng = new CipherPrng();
    prng.engine = new Sha256Digest();
    byte[] seed = bytes(32, 0);
    // Hash_df (SP 800-90A 10.3.1): counter, 440 as four bytes, input; two SHA-256 blocks cut to 55 bytes
    byte[] v = prng.derive(seed, null, null, null);
    byte[] df = new byte[64];
    System.arraycopy(sha256(new byte[] {1, 0, 0, 1, (byte) 0xb8}, seed), 0, df, 0, 32);
    System.arraycopy(sha256(new byte[] {2, 0, 0, 1, (byte) 0xb8}, seed), 0, df, 32, 32);
    assertArrayEquals(Arrays.copyOf(df, 55), v);

    prng.random = new SecureRandom();
    prng.state = v.clone();
    prng.key = prng.derive(CipherPrng.TAG_RESEED, v, null, null);
    prng.counter = 1;
    byte[] out = new byte[40];
    prng.process(out);
    BigInteger modulus = BigInteger.ONE.shiftLeft(440);
    BigInteger vNumber = new BigInteger(1, v);
    byte[] next = vNumber.add(BigInteger.ONE).mod(modulus).add(modulus).toByteArray();
    byte[] vPlusOne = Arrays.copyOfRange(next, next.length - 55, next.length);
    byte[] expected = new byte[64];
    System.arraycopy(sha256(v), 0, expected, 0, 32);
    System.arraycopy(sha256(vPlusOne), 0, expected, 32, 32);
    assertArrayEquals(Arrays.copyOf(expected, 40), out);
    // V = V + Hash(0x03 || V) + C + reseed counter
    BigInteger updated = vNumber.add(new BigInteger(1, sha256(new byte[] {3}, v)))
        .add(new BigInteger(1, prng.key)).add(BigInteger.ONE).mod(modulus);
    assertEquals(updated, new BigInteger(1, prng.state));
  }
}
