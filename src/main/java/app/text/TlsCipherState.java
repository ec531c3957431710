/*
 * Derives traffic key state from a secret. create expands the secret with HKDF into key, iv and
 * nonce under separate labels, builds an engine keyed by the nonce, then picks a suite spec and
 * initialises it with the key. copy expands the secret once more but keeps the old nonce and
 * engine. transform runs data through the engine and first re-seeds the counter generator for
 * suite 0x1303.
 */
package app.text;

public class TlsCipherState {
    public byte[] secret = LineConstants.EMPTY_BYTES;
    public byte[] key = LineConstants.EMPTY_BYTES;
    public byte[] iv = LineConstants.EMPTY_BYTES;
    public byte[] nonce = LineConstants.EMPTY_BYTES;
    public long sequence = -1;
    public CipherTransform2 cipher = null;
    public CipherSpec2 spec = null;


    public static TlsCipherState copy(TlsCipherState source) {
        // The new secret keeps the old length and uses the source spec's hash, so source.spec must
        // be set.
        byte[] derivedSecret = deriveBytes(source.spec.algorithm, source.secret, StringDecoder.unscrambleString("",379,7,70), source.secret.length);
        TlsCipherState result = TlsCipherState.create(derivedSecret, source.spec);
        result.nonce = ByteUtil.copy(source.nonce);
        // The engine object is shared rather than rebuilt, so both states advance one engine; the
        // engine that create built from the derived nonce is dropped.
        result.cipher = source.cipher;
        return result;
    }

    public static TlsCipherState create(byte[] secret, CipherSpec2 spec) {
        int algorithm;
        int hashAlgorithm;
        int ivLength;
        TlsCipherState state = new TlsCipherState();
        // With no spec, the defaults are a 16-byte key (128 bits for the engine), hash 3, a
        // 12-byte iv and suite 4865; algorithm holds the key length in bytes.
        if (spec == null) {
            algorithm = 16;
        } else {
            algorithm = spec.keyLength;
        }
        if (spec == null) {
            hashAlgorithm = 3;
        } else {
            hashAlgorithm = spec.algorithm;
        }
        if (spec == null) {
            ivLength = 12;
        } else {
            ivLength = spec.getIvLength();
        }
        state.secret = secret;
        state.key = deriveBytes(hashAlgorithm, secret, StringDecoder.unscrambleString("",326,8,65), algorithm);
        state.iv = deriveBytes(hashAlgorithm, secret, StringDecoder.unscrambleString("",334,7,28), ivLength);
        // The nonce takes the key length, not the iv length, because it keys the engine.
        state.nonce = deriveBytes(hashAlgorithm, secret, StringDecoder.unscrambleString("",341,7,44), algorithm);
        int suiteId;
        if (spec == null) {
            suiteId = 4865;
        } else {
            suiteId = spec.suiteId;
        }
        // Suites 4865 and 4866 share the path below, 4867 builds its own spec with size 256, and
        // any other suite fails with code 202; the spec passed in is never stored.
        if (suiteId != 4865 && suiteId != 4866) {
            if (suiteId == 4867) {
                CipherParams params = HmacHelper.createParams(StringDecoder.unscrambleString("",351,8,102));
                params.setKeyLength(algorithm * 8);
                params.setKey(state.nonce);
                state.cipher = params.createEncryptEngine();
                spec = new CipherSpec2(StringDecoder.unscrambleString("",444,29,22), 4867, 0, 3, StringDecoder.unscrambleString("",473,17,74), 256, 1, 0, 772);
                spec.setFlag(false);
                state.spec = spec;
                spec.init(state.key, LineConstants.EMPTY_BYTES);
                return state;
            }
            throw new ProtocolException(null, 202,
                    StringDecoder.unscrambleString("",359,20,12)+spec.suiteName);
        }
        CipherParams params = HmacHelper.createParams(StringDecoder.unscrambleString("",348,3,22));
        params.rounds = 2;
        params.setKeyLength(algorithm * 8);
        params.setKey(state.nonce);
        state.cipher = params.createEncryptEngine();
        // A 16-byte key gets the 0x1301 (4865) default spec even when 4866 was asked for.
        if (algorithm == 16) {
            spec = defaultSpec();
        } else {
            spec = new CipherSpec2(StringDecoder.unscrambleString("",415,22,88), 4866, 0, 4, StringDecoder.unscrambleString("",437,7,49), 256, 1, 0, 772);
            spec.setFlag(true);
        }
        state.spec = spec;
        spec.init(state.key, LineConstants.EMPTY_BYTES);
        return state;
    }

    public static CipherSpec2 defaultSpec() {
        CipherSpec2 cipherSpec2 = new CipherSpec2(StringDecoder.unscrambleString("",386,22,30), 0x1301, 0, 3, StringDecoder.unscrambleString("",408,7,94), 128, 1, 0, 0x304);
        cipherSpec2.setFlag(true);
        return cipherSpec2;
    }

    public static byte[] deriveBytes(int hash, byte[] secret, String label, int keyLength) {
        byte[] info = AsciiCodec.toBytes(label);
        return CipherSpec2.hkdfExpand(hash, secret, info, LineConstants.EMPTY_BYTES, keyLength, IntFormat.FLAGS_DEFAULT);
    }

    public byte[] transform(byte[] data) {
        // In compliance mode every call fails before the engine is touched.
        if (BaseSession.COMPLIANCE_MODE) {
            throw new ProtocolException(null, 0,
                    StringDecoder.unscrambleString("",278,48,17));
        } else {
            // Here the input only supplies the four-byte sequence and the explicit nonce from
            // offset 4; the engine then processes a fresh five-byte zero array.
            if (this.spec.suiteId == 0x1303) {
                // Re-seed the generator from the counter and nonce carried in the input
                long sequence = AsciiCodec.bytesToLong(data, 0, 4, true);
                byte[] explicitNonce = ByteUtil.copyRange(data, 4, 12);
                CounterStreamEngine counter = (CounterStreamEngine) this.cipher;
                counter.generator.reset();
                counter.generator.initialize(this.nonce, explicitNonce, sequence);
                data = new byte[5];
            }

            return this.cipher.doFinal(data, 0, data.length);
        }
    }

    // The key state of a traffic secret that the handshake gave, once it has the length that the suite's hash has.
    public static TlsCipherState validateKey(byte[] secret, int length) {
        if (secret == null || secret.length != length) {
            throw new ProtocolException(null, 202, "no traffic secret of " + length + " bytes");
        }
        return create(secret, null);
    }
}
