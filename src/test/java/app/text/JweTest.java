/*
 * Encrypts one message with AuthenticatedCipher for three JWE content algorithms under a shared
 * key ("dir") and checks the result against javax.crypto. Data moves through one KeyMaterial. Its
 * identifier carries alg, enc and the encoded header, and publicExponent carries the IV in. After
 * crypt, privateExponent holds the ciphertext and prime the tag. The same object then feeds
 * decrypt: first unchanged, then with one tampered part at a time, and each tampered case must be
 * refused.
 */
package app.text;

import static app.text.AeadTest.bytes;
import static app.text.AeadTest.concat;
import static app.text.AeadTest.jce;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** JWE content encryption through AuthenticatedCipher, compared with javax.crypto. */
public class JweTest {
    /** JWE with a shared key ("dir"): AES-GCM, and AES-CBC with HMAC-SHA-256 and -512 (RFC 7518 section 5.2). */
    @Test
    public void jweContentEncryptionMatchesJce() throws Exception {
        byte[] data = bytes(50, 12);
        for (String enc : new String[] {"A256GCM", "A128CBC-HS256", "A256CBC-HS512"}) {
            KeyMaterial jwe = new KeyMaterial();
            jwe.identifier.algorithm = "dir";
            jwe.identifier.encryption = enc;
            String header = "{\"alg\":\"dir\",\"enc\":\"" + enc + "\"}";
            jwe.identifier.encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(header.getBytes(StandardCharsets.UTF_8));
            // The AAD is the ASCII of the base64url header without padding, as it appears in the
            // compact form, so the header itself is what gets authenticated.
            byte[] aad = jwe.identifier.encoded.getBytes(StandardCharsets.US_ASCII);
            // blockSize() supplies the key length for enc. For the CBC cases the key is split in
            // half below, so A128CBC-HS256 needs 32 bytes and A256CBC-HS512 needs 64.
            byte[] cek = bytes(jwe.identifier.blockSize(), 13);
            int half = cek.length / 2;
            // GCM takes a 96-bit IV; CBC takes one full 16-byte AES block.
            byte[] iv = bytes(enc.endsWith("GCM") ? 12 : 16, 14);
            jwe.publicExponent.setBytes(iv);
            AuthenticatedCipher cipher = new AuthenticatedCipher();
            cipher.crypt(cek, data, jwe);
            byte[][] sealed = {jwe.privateExponent.toBytes(), jwe.prime.toBytes()};
            if (enc.endsWith("GCM")) {
                // JCE's GCM appends its 128-bit tag to the ciphertext, so the two sealed parts
                // joined must equal its output byte for byte.
                assertArrayEquals(jce("AES/GCM/NoPadding", null, "AES", cek, new GCMParameterSpec(128, iv), aad, data), concat(sealed));
            } else {
                // the second half of the key encrypts; the first keys the MAC over AAD, IV, ciphertext, AAD bits
                Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cek, half, half, "AES"), new IvParameterSpec(iv));
                byte[] ciphertext = cbc.doFinal(data);
                // half * 16 picks the MAC: a 16-byte half gives HmacSHA256, a 32-byte half gives
                // HmacSHA512.
                Mac mac = Mac.getInstance("HmacSHA" + half * 16);
                mac.init(new SecretKeySpec(cek, 0, half, "HMAC"));
                // The last part is the AAD length in bits as a 64-bit big-endian number.
                for (byte[] part : new byte[][] {aad, iv, ciphertext, ByteBuffer.allocate(8).putLong(aad.length * 8L).array()}) {
                    mac.update(part);
                }
                // The tag is the MAC cut to half the key length: 16 bytes for HS256, 32 for HS512.
                assertArrayEquals(enc, concat(new byte[][] {ciphertext, Arrays.copyOf(mac.doFinal(), half)}), concat(sealed));
            }
            // decrypt reads the same fields that crypt filled, so this is a full round trip.
            assertArrayEquals(enc, data, cipher.decrypt(cek, jwe));
            // refused: a changed ciphertext, a changed tag, a shortened tag
            byte[] ciphertext = sealed[0].clone();
            ciphertext[5] ^= 4;
            byte[] tag = sealed[1].clone();
            tag[5] ^= 4;
            // Each case writes one altered part back into the fields. The third keeps only 8 tag
            // bytes, so a truncated tag must fail too instead of being compared over the bytes it
            // still has.
            for (byte[][] parts : new byte[][][] {{ciphertext, sealed[1]}, {sealed[0], tag}, {sealed[0], Arrays.copyOf(sealed[1], 8)}}) {
                jwe.privateExponent.setBytes(parts[0]);
                jwe.prime.setBytes(parts[1]);
                try {
                    cipher.decrypt(cek, jwe);
                    fail(enc);
                } catch (ProtocolException refused) {
                    assertEquals(enc, 115, refused.code);
                }
            }
        }
    }
}
