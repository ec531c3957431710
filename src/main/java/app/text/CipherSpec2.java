package app.text;

import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A TLS 1.3 cipher suite and the record protection of one direction with it: the AEAD (AES-GCM, or
 * ChaCha20-Poly1305 for 0x1303) keyed by init, and HKDF-Expand-Label over the suite's hash (hash codes 3
 * SHA-256, 4 SHA-384). process(nonce, aad, tag) starts an operation: finish(plaintext) then seals (the
 * result ends with the 16-byte tag), process(ciphertext) opens and checks the tag given. For the TLS 1.2
 * helpers (ByteTransformer) it also keeps the direction's secrets, MAC and PRF mode (1 SHA-256, 2 SHA-384).
 */
public class CipherSpec2 {
    public static Hashtable registry = new Hashtable();

    public String suiteName;
    public int suiteId;
    public int keyExchange;
    public int algorithm;
    public String cipherName;
    // bytes
    public int keyLength;
    public int macMode;
    public int macLength;
    public int version;
    public boolean enabled;
    public int modeCode;

    public byte[] key;
    public byte[] iv;
    public byte[] nonce;
    public byte[] aad;
    public byte[] tag;

    // The TLS 1.2 state of the direction: handshake data, MAC and its key, master secret and key block.
    public byte[] data;
    public AbstractPayload payload;
    public byte[] keyBytes;
    public byte[] secret;
    public byte[] keyBlock;

    public CipherSpec2(String suiteName, int suiteId, int keyExchange, int algorithm, String cipherName, int keyBits,
            int macMode, int macLength, int version) {
        this.suiteName = suiteName;
        this.suiteId = suiteId;
        this.keyExchange = keyExchange;
        this.algorithm = algorithm;
        this.cipherName = cipherName;
        this.keyLength = keyBits / 8;
        this.macMode = macMode;
        this.macLength = macLength;
        this.version = version;
        this.modeCode = algorithm == 4 ? 2 : 1;
    }

    static {
        register(TlsCipherState.defaultSpec());
        register(new CipherSpec2("", 0x1302, 0, 4, "", 256, 1, 0, 0x304));
        register(new CipherSpec2("", 0x1303, 0, 3, "", 256, 1, 0, 0x304));
    }

    public static void register(CipherSpec2 spec) {
        registry.put(Integer.valueOf(spec.suiteId), spec);
    }

    // A state of its own for one direction.
    public CipherSpec2 create(boolean enabled) {
        CipherSpec2 copy = new CipherSpec2(suiteName, suiteId, keyExchange, algorithm, cipherName, keyLength * 8, macMode,
                macLength, version);
        copy.setFlag(enabled);
        return copy;
    }

    public void setFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIvLength() {
        return 12;
    }

    public void init(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public void setKeys(byte[] masterSecret, byte[] keyBlock) {
        this.secret = masterSecret;
        this.keyBlock = keyBlock;
    }

    public void apply(byte[] key, byte[] iv) {
        init(key, iv);
    }

    public boolean isReady() {
        return key != null;
    }

    // Starts sealing (tag null) or opening (the tag the data came with).
    public void process(byte[] nonce, byte[] aad, byte[] tag) {
        this.nonce = nonce;
        this.aad = aad;
        this.tag = tag;
    }

    public byte[] finish(byte[] plaintext) {
        return run(Cipher.ENCRYPT_MODE, plaintext);
    }

    public byte[] process(byte[] ciphertext) {
        return run(Cipher.DECRYPT_MODE, tag == null ? ciphertext : ByteArrays.concat(ciphertext, tag));
    }

    public byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher;
            if (suiteId == 0x1303) {
                cipher = Cipher.getInstance("ChaCha20-Poly1305");
                cipher.init(mode, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
            } else {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            }
            cipher.updateAAD(aad);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new ProtocolException(e, 20, ProtocolException.messageOf(e));
        }
    }

    // HKDF-Expand-Label (RFC 8446 7.1) of secret with the label and context, length bytes long.
    public static byte[] hkdfExpand(int hash, byte[] secret, byte[] label, byte[] context, int length, int flags) {
        ReadResultImpl info = new ReadResultImpl();
        info.writeUint16(length);
        byte[] fullLabel = ByteArrays.concat(AsciiCodec.toBytes("tls13 "), label);
        info.writeByte((byte) fullLabel.length);
        info.writeBytes(fullLabel);
        info.writeByte((byte) context.length);
        info.writeBytes(context);
        byte[] infoBytes = info.toByteArray();
        FlagReader.Hmac mac = new FlagReader.Hmac(hash == 4 ? 14 : 13);
        byte[] out = new byte[length];
        byte[] block = LineConstants.EMPTY_BYTES;
        for (int done = 0, i = 1; done < length; i++) {
            mac.reset();
            mac.setKey(secret);
            mac.update(block, 0, block.length);
            mac.update(infoBytes, 0, infoBytes.length);
            mac.update(new byte[] {(byte) i}, 0, 1);
            block = mac.doFinal();
            int n = Math.min(block.length, length - done);
            System.arraycopy(block, 0, out, done, n);
            done += n;
        }
        return out;
    }
}
