/*
 * Holds one side's handshake state for a TLS-style connection, with isClient choosing the side,
 * and supplies the signing, verifying, hashing and key-derivation steps that read that state.
 * selectMode sets encodingMode from version and the read-side spec, and transform, prf,
 * buildSignatureBlock and verifySignature then pick their digest or derivation from encodingMode,
 * version and the encodingId fields. The CryptoContext fields are turned into RsaKeyParams, DSA or
 * EC parameter objects by the load and extract methods, and every big integer passes through
 * toUnsignedBytes. Two CipherEngine instances receive keys and buffers, and isClient decides which
 * one gets which side's data. A process-wide 512-bit RSA key is built once under lockObject and
 * reused by process when isLargeRsaKey holds.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class ByteTransformer {

    public static boolean isSupportedCurve(int namedGroupId) {
        // Callers pass the version field here, as well as group ids, so the single accepted value,
        // 772, doubles as a version test in selectMode, isAllowedCipherSuite and verifySignature.
        return namedGroupId == 772;
    }

    public static byte[] stripLeadingZero(byte[] value) {
        // Reads value[0] unguarded, so an empty array throws ArrayIndexOutOfBoundsException; only
        // one leading zero byte is removed, e.g. {0x00,0xFF} becomes {0xFF} while {0x00,0x00,0x01}
        // becomes {0x00,0x01}.
        if (value[0] != 0) {
            return value;
        }
        byte[] result = new byte[value.length - 1];
        System.arraycopy(value, 1, result, 0, result.length);
        return result;
    }

    // Lazily creates the shared 512-bit key parameters once, guarded by lockObject.
    public static RsaKeyParams getDefaultRsaParams() {
        // Double-checked locking: initialized is volatile and is written after cachedRsaParams, so
        // a thread that sees true also sees the finished key; the inner test stops a second thread
        // that waited on the lock from generating again.
        if (!initialized) {
            synchronized (lockObject) {
                if (!initialized) {
                    String algoName = StringDecoder.unscrambleString("", 43, 3, 28);
                    KeyPairSpec spec = ServiceFactory.instance.getKeySpec(algoName);
                    // If the mechanism does not allow 512-bit keys, rejectMechanism is called;
                    // should it return, throw null raises a NullPointerException, so initialized
                    // stays false and a later call tries again.
                    if (!HmacHelper.isKeySizeAllowed(spec.mechanism, 512)) {
                        HmacHelper.rejectMechanism(spec.mechanism);
                        throw null;
                    }
                    spec.keySize = 512;
                    cachedRsaParams = (RsaKeyParams) HmacHelper.generateKey(spec, true);
                    initialized = true;
                }
            }
        }
        return cachedRsaParams;
    }

    public short version;

    public short cipherSuite;

    public CryptoContext certificate;

    public boolean hasExtension = false;

    public boolean isClient = true;

    public boolean isPrimary;

    public RsaKeyParams paramsInfo;

    public byte[] qBytes;

    public byte[] pBytes;

    public byte[] gBytes;

    public byte[] keyBytes;

    public CryptoContext altKeyInfo = null;

    public byte[] auxBytes;

    public byte[] rawSignature;

    public byte[] mBytes;

    public byte[] tBytes;

    public byte[] xBytes;

    public byte[] publicValue;

    /**
     * Selects the digest in transform and the derivation in prf; 0, 1 and 2 are handled, and any
     * other value makes transform throw. selectMode overwrites it.
     */
    public int encodingMode = 0;

    public byte[] signatureS;

    public byte[] hashInput;

    public BaseSlot paramSpec;

    public int encodingIdA;

    public int encodingIdB;

    public int lengthHint;

    public byte[] signatureBytes;

    public static Object lockObject = new Object();

    public static RsaKeyParams cachedRsaParams;

    /**
     * Volatile so that the unsynchronized first check in getDefaultRsaParams publishes
     * cachedRsaParams safely.
     */
    public static volatile boolean initialized;

    /**
     * rBuffer and primaryState are filled crosswise by isClient: setSessionKeys and setKeyMaterial
     * give rBuffer this side's data on a client, while applyBuffers and setSignatureBuffers swap
     * them.
     */
    public CipherEngine rBuffer = new CipherEngine();

    public CipherEngine primaryState = new CipherEngine();

    public boolean compressed = false;

    public int getKeySize() {
        // The order of checks matters: an explicit paramSpec wins, then the export case reports
        // 512 without touching a key, and only then is the modulus measured.
        if (paramSpec != null) {
            return paramSpec.bitLength;
        } else if (isLargeRsaKey()) {
            return 512;
        } else {
            try {
                // A client measures altKeyInfo's public key, a server its own certificate (private
                // key when held). If a context has no public key, tableB stays null and the
                // BigInteger constructor throws, which the catch turns into 0; e.g. a 128-byte
                // modulus with top bit set gives 1024.
                RsaKeyParams info = isClient ? getRsaPublicParams(altKeyInfo) : getLegacyParams(certificate);
                return new BigInteger(1, info.tableB).bitLength();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public final EcKeyData parseKeyParams(CryptoContext keyBlob) {
        // Type code 4 is parsed with parseDirect; every other code, including 3 as used by verify
        // and verifySignature, goes through parseStandard.
        if (keyBlob.getTypeCode() == 4) {
            return (EcKeyData) CryptoUtil.parseDirect(keyBlob);
        }
        return (EcKeyData) CryptoUtil.parseStandard(keyBlob);
    }

    /**
     * Only these twelve fields are copied; isClient, paramSpec, the encodingId fields,
     * rsaPublicKey and both CipherEngine instances keep this object's values, and arrays and
     * contexts are shared by reference, not duplicated.
     */
    public void copyFrom(ByteTransformer other) {
        pBytes = other.pBytes;
        cipherSuite = other.cipherSuite;
        compressed = other.compressed;
        gBytes = other.gBytes;
        paramsInfo = other.paramsInfo;
        hasExtension = other.hasExtension;
        certificate = other.certificate;
        altKeyInfo = other.altKeyInfo;
        version = other.version;
        qBytes = other.qBytes;
        auxBytes = other.auxBytes;
        encodingMode = other.encodingMode;
    }

    public void setSignatureBuffers(byte[] primaryData, byte[] secondaryData) {
        // A client stores secondaryData in rBuffer and primaryData in primaryState; a server does
        // the reverse, so the same call fills the matching engine on either side.
        if (isClient) {
            rBuffer.entry.data = secondaryData;
            primaryState.entry.data = primaryData;
        } else {
            rBuffer.entry.data = primaryData;
            primaryState.entry.data = secondaryData;
        }
    }

    public final boolean verify(CryptoContext keyInfo, byte[] data, byte[] signature, String algorithm, boolean isSsl) {
        // Dispatches on the key's type code: 1 RSA, 3 and 4 through parseKeyParams, 2 DSA. Any
        // other code, or a type-2 key with no public key, falls through to the ProtocolException
        // at the end.
        if (keyInfo.getTypeCode() == 1) {
            Channel2 transform = new Channel2();
            transform.initEngine(getRsaPublicParams(keyInfo));
            // In compliance mode an SSL-flagged RSA check reads the data as a stream; otherwise
            // the byte-array overload is used with the same algorithm name given twice.
            if (BaseSession.COMPLIANCE_MODE && isSsl) {
                return transform.verifyStream(signature, new ByteArrayInputStream(data), algorithm, isSsl, -1);
            }
            return transform.verify(signature, data, algorithm, isSsl, algorithm, -1, true);
        } else if (keyInfo.getTypeCode() == 3) {
            return HmacHelper.verifyWithParams(parseKeyParams(keyInfo), signature, data, algorithm, false, algorithm, -1, true);
        } else if (keyInfo.getTypeCode() == 4) {
            // Type 4 passes an empty algorithm name and the short overload, so no hash name from
            // the caller is used.
            return HmacHelper.verifyWithParams(parseKeyParams(keyInfo), signature, data, "", false);
        } else if (keyInfo.getTypeCode() == 2) {
            DSAPublicKey publicKey = (DSAPublicKey) keyInfo.getPublicKey();
            if (publicKey != null) {
                KeyMaterial2 keyParams = new KeyMaterial2();
                keyParams.y = toUnsignedBytes(publicKey.getY());
                DSAParams params = publicKey.getParams();
                // Without domain parameters only y is set, and p, g and q stay unset in keyParams.
                if (params != null) {
                    keyParams.p = toUnsignedBytes(params.getP());
                    keyParams.g = toUnsignedBytes(params.getG());
                    keyParams.q = toUnsignedBytes(params.getQ());
                }
                return HmacHelper.verifyWithParams(keyParams, signature, data, algorithm, false, algorithm, -1, true);
            }
        }

        throw new ProtocolException(null, 278, StringDecoder.unscrambleString("", 319, 27, 29));
    }

    public final byte[] toUnsignedBytes(BigInteger value) {
        // A null value yields null instead of throwing. Negative values are read as unsigned two's
        // complement: -1 gives {0xFF}, then 255, then {0x00,0xFF}, and stripLeadingZero returns
        // {0xFF}.
        if (value == null) {
            return null;
        }
        return stripLeadingZero(new BigInteger(1, value.toByteArray()).toByteArray());
    }

    public byte[] getPrefixBytes(boolean isPeerA) {
        // isPeerA picks this side's own label and false picks the peer's; SSL 3.0 uses the sender
        // constants and other versions the finished labels, e.g. a server with isPeerA false gets
        // clientFinishedLabel.
        if (isPeerA) {
            if (isSsl30()) {
                return isClient ? IntFormat.clientSenderSsl3 : IntFormat.serverSenderSsl3;
            }
            return isClient ? IntFormat.clientFinishedLabel : IntFormat.serverFinishedLabel;
        } else if (isSsl30()) {
            return isClient ? IntFormat.serverSenderSsl3 : IntFormat.clientSenderSsl3;
        } else {
            return isClient ? IntFormat.serverFinishedLabel : IntFormat.clientFinishedLabel;
        }
    }

    public byte[] transform(byte[] data) {
        String algoName;
        // Mode 0 uses getDecoder and returns at once; modes 1 and 2 only choose a name here and
        // share the getDigest call after the switch.
        switch (encodingMode) {
            case 0:
                algoName = StringDecoder.unscrambleString("", 12, 7, 40);
                return ServiceFactory.instance.getDecoder(algoName).digest(data);
            case 1:
                algoName = StringDecoder.unscrambleString("", 6, 6, 69);
                break;
            case 2:
                algoName = StringDecoder.unscrambleString("", 0, 6, 123);
                break;
            default:
                throw new ProtocolException(null, 276, StringDecoder.unscrambleString("", 19, 24, 18));
        }
        return ServiceFactory.instance.getDigest(algoName).digest(data);
    }

    public byte[] buildSignatureBlock(byte[] input, boolean isPeerA) {
        // The block is 64 bytes of 0x20, a context label, a zero byte and the hash of input; with
        // a 32-byte hash and a 33-byte label it is 64 + 33 + 1 + 32 = 130 bytes.
        byte[] hashResult = transform(input);
        ByteBuilder2 stream = new ByteBuilder2(256);
        for (int i = 0; i < 64; i++) {
            stream.append((byte) 32);
        }

        // The label follows the signer: a client with isPeerA true and a server with isPeerA false
        // both use clientVerifyContext.
        if (isClient) {
            if (isPeerA) {
                stream.append(IntFormat.clientVerifyContext);
            } else {
                stream.append(IntFormat.serverVerifyContext);
            }
        } else if (isPeerA) {
            stream.append(IntFormat.serverVerifyContext);
        } else {
            stream.append(IntFormat.clientVerifyContext);
        }

        stream.append((byte) 0);
        stream.append(hashResult);

        int keyType;
        // encodingIdA is the scheme of this side's signature and encodingIdB the peer's, matching
        // how verifySignature signs with encodingIdA.
        if (isPeerA) {
            keyType = encodingIdA;
        } else {
            keyType = encodingIdB;
        }

        // For schemes 2055 and 2056, and in compliance mode for any scheme isLegacyKeyType
        // accepts, the raw block is returned for the signer to hash; other schemes are digested
        // here with the algorithm IntFormat.describeCode names.
        if (keyType == 2055 || keyType == 2056 || (BaseSession.COMPLIANCE_MODE && isLegacyKeyType(keyType))) {
            return stream.toByteArray();
        }

        String algo = IntFormat.describeCode(keyType);
        return ServiceFactory.instance.getDigest(algo).digest(stream.toByteArray());
    }

    public byte[] prf(byte[] secret, byte[] label, int length) {
        byte[] result;
        // The SSL 3.0 branch is refused outright in compliance mode before any digest is created.
        if (isSsl30()) {
            if (BaseSession.COMPLIANCE_MODE) {
                throw new ProtocolException(0,
                        StringDecoder.unscrambleString("", 20, 37, 121));
            }
            String macName = StringDecoder.unscrambleString("", 57, 3, 39);
            RandomSource source = RandomBytes.source;
            AbstractDigest md5 = ServiceFactory.instance.getDecoder(macName);
            macName = StringDecoder.unscrambleString("", 60, 4, 33);
            AbstractDigest sha = ServiceFactory.instance.getDecoder(macName);
            result = new byte[length];
            // The prefix buffer holds up to 100 bytes, one more repeated letter each round.
            byte[] iteration = new byte[100];
            int iterationIt = 1;
            byte it = 'A';
            int offset = 0;
            // SSL 3.0 derivation: each round hashes the prefix "A", "BB", "CCC", ...
            while (length > 0) {
                for (int it2 = 0; it2 < iterationIt; it2++) {
                    iteration[it2] = it;
                }
                sha.reset();
                sha.update(iteration, 0, iterationIt);
                System.arraycopy(iteration, 0, iteration, 0, iterationIt);
                sha.update(secret, 0, secret.length);
                System.arraycopy(secret, 0, secret, 0, secret.length);
                sha.update(label, 0, label.length);
                sha.digest = sha.doFinal();
                System.arraycopy(label, 0, new byte[label.length], 0, label.length);
                byte[] shaDigest = sha.digest;
                md5.reset();
                md5.update(secret, 0, secret.length);
                System.arraycopy(secret, 0, secret, 0, secret.length);
                md5.update(shaDigest, 0, shaDigest.length);
                md5.digest = md5.doFinal();
                System.arraycopy(shaDigest, 0, new byte[shaDigest.length], 0, shaDigest.length);
                byte[] digest = md5.digest;
                // Each round supplies one digest of the object named md5; the last copy is cut to
                // what is left. With 16-byte digests and length 40, rounds copy 16, 16 and 8 bytes
                // while length goes 40, 24, 8, -8 and the loop stops.
                System.arraycopy(digest, 0, result, offset, Math.min(digest.length, length));
                length -= digest.length;
                offset += digest.length;
                iterationIt++;
                it++;
                it = (byte) it;
            }
        } else if (this.encodingMode == 1) {
            // In compliance mode the derivation is delegated with the mode number; otherwise the
            // locator service is keyed with secret and expanded over label to length bytes.
            if (BaseSession.COMPLIANCE_MODE) {
                result = HalfSplitCipher.reflectiveTransform(secret, label, length, 1);
            } else {
                String algoName = StringDecoder.unscrambleString("", 0, 10, 96);
                RandomSource source = RandomBytes.source;
                AbstractPayload hmac = ServiceFactory.instance.getLocator(algoName);
                hmac.setData(secret);
                result = HalfSplitCipher.mgf1(hmac, label, length);
            }
        } else if (this.encodingMode == 2) {
            if (BaseSession.COMPLIANCE_MODE) {
                result = HalfSplitCipher.reflectiveTransform(secret, label, length, 2);
            } else {
                String algoName = StringDecoder.unscrambleString("", 10, 10, 20);
                RandomSource source = RandomBytes.source;
                AbstractPayload hmac = ServiceFactory.instance.getLocator(algoName);
                hmac.setData(secret);
                result = HalfSplitCipher.mgf1(hmac, label, length);
            }
        } else {
            // Mode 0 and any other mode outside SSL 3.0 use xorHalfTransform.
            result = HalfSplitCipher.xorHalfTransform(secret, label, length);
        }
        return result;
    }

    public byte[] prf(byte[] secret, byte[] label, byte[] seed, int length) {
        byte[] combinedSeed;
        // An empty label leaves seed unchanged; otherwise label and seed are joined, e.g. a
        // 13-byte label and a 64-byte seed give a 77-byte seed for the three-argument prf.
        if (label.length > 0) {
            combinedSeed = ByteArrays.concat(label, seed);
        } else {
            combinedSeed = seed;
        }
        return prf(secret, combinedSeed, length);
    }

    public void selectMode() {
        CipherSpec2 spec = this.rBuffer.entry;
        short version = this.version;
        // getClass() throws NullPointerException when rBuffer.entry is null, before encodingMode
        // is touched.
        spec.getClass();
        int i;
        // Versions 771 and 772 (through isSupportedCurve) and (short) 65277, which is -259 as a
        // short, take the mode from the read-side spec; any other, e.g. 769, forces mode 0.
        if (version == (short) 771
                || isSupportedCurve(version)
                || version == (short) 65277) {
            i = spec.modeCode;
        } else {
            i = 0;
        }
        this.encodingMode = i;
    }

    public void setKeyMaterial(byte[] masterSecret, byte[] keyData) {
        // A client loads rBuffer and a server primaryState, the same engine that setSessionKeys
        // gives the client key on a client.
        CipherEngine engine = this.isClient ? this.rBuffer : this.primaryState;
        engine.entry.setKeys(masterSecret, keyData);
    }

    public boolean isTls() {
        // The comparison is on a signed short, so (short) 65277 is -259 and counts as not TLS
        // here.
        return this.version >= (short) 769;
    }
    public static Object lock = new Object();
    
    public final RsaKeyParams extractRsaParams(CryptoContext context) {
        // A null context is rejected with code 278 before any cast; a non-RSA private key fails
        // the cast with ClassCastException.
        if (context == null) {
            throw new ProtocolException(null, 278,
                    StringDecoder.unscrambleString(
                            "",
                            204, 44, 59
                    ));
        }
        RsaKeyParams params = new RsaKeyParams();
        RSAPrivateKey privateKey = (RSAPrivateKey) context.getPrivateKey();
        params.tableB = toUnsignedBytes(privateKey.getModulus());
        params.tableH = toUnsignedBytes(privateKey.getPrivateExponent());
        // Only a CRT key fills tableA and tableC to tableG; a plain RSAPrivateKey leaves them
        // unset, with just modulus and private exponent.
        if (privateKey instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) privateKey;
            params.tableA = toUnsignedBytes(crtKey.getPublicExponent());
            params.tableC = toUnsignedBytes(crtKey.getPrimeP());
            params.tableD = toUnsignedBytes(crtKey.getPrimeQ());
            params.tableE = toUnsignedBytes(crtKey.getPrimeExponentP());
            params.tableF = toUnsignedBytes(crtKey.getPrimeExponentQ());
            params.tableG = toUnsignedBytes(crtKey.getCrtCoefficient());
        }
        return params;
    }

    public void applyBuffers(byte[] primary, byte[] secondary) {
        // Picks the opposite engine to setKeyMaterial: a client applies to primaryState, a server
        // to rBuffer.
        CipherEngine engine = isClient ? primaryState : rBuffer;
        engine.entry.apply(primary, secondary);
    }

    public final boolean isAllowedCipherSuite(int suite) {
        // 0x0804, 0x0805, 0x0806
        return isSupportedCurve(version) &&
                (suite == 2052 ||
                suite == 2053 ||
                suite == 2054);
    }
    public static Object LOCK = new Object();
    public CryptoContext rsaPublicKey;

    public byte[] process(byte[] data) {
        try {
            CryptoContext context = rsaPublicKey;
            if (context.getTypeCode() != 1) {
                throw new ProtocolException(null, 278,
                        StringDecoder.unscrambleString("",
                        104, 58, 23));
            }
            RsaKeyParams keys;
            // With the export condition met, the cached 512-bit key's public part is used instead
            // of rsaPublicKey's own key.
            if (isLargeRsaKey()) {
                keys = loadRsaKeyParametersFromPrivate();
            } else {
                keys = loadPublicKey(context);
            }
            String keyType = StringDecoder.unscrambleString("",
                    1123, 7, 9);
            // Since keys is typed RsaKeyParams, this branch is taken only when keys is null.
            if (!(keys instanceof RsaKeyParams)) {
                String actualType = (Object) keys instanceof KeyMaterial2
                        ? StringDecoder.unscrambleString("",
                        1133, 3, 22) : keyType;
                throw new CryptoException(StringDecoder.unscrambleString("",
                        1136, 11, 57) + actualType
                        + StringDecoder.unscrambleString("",
                        1147, 51, 59));
            }
            String serviceName = StringDecoder.unscrambleString("",
                    1130, 3, 55);
            CryptoBase instance = ServiceFactory.instance.getConnection(serviceName);
            byte[] result;
            if (instance instanceof SignatureVerifier) {
                SignatureVerifier hmacCtx = (SignatureVerifier) instance;
                hmacCtx.loadParams(keys);
                result = hmacCtx.wrapKey(data, false, null, null, null);
            } else {
                RsaPadding engine = (RsaPadding) instance;
                engine.loadKeySpec(keys);
                result = engine.pad(data, false, null, null, null);
            }
            // One leading zero byte is dropped from the engine output.
            return stripLeadingZero(result);
        } catch (Throwable undeclared) {
            // rethrows checked exceptions without declaring them
            throw rethrow(undeclared);
        }
    }
    public boolean enabled = false;

    
    // False while the read state is not ready; otherwise true unless the
    // certificate's RSA modulus is 512 bits or shorter
    public boolean isLargeRsaKey() {
        // A read state that is not ready short-circuits before any certificate is read.
        boolean z = rBuffer.entry.isReady();
        if(!z) return false;
        
        if(certificate != null) {
            try {
				RsaKeyParams p = loadRsaParams(certificate);
				// A 512-bit modulus has bitLength 512, which is not above 512, so the result is
				// false; other exception types than ProtocolException propagate.
				return (new BigInteger(1, p.tableB).bitLength() > 512);
			} catch (ProtocolException e) {
				// Falls through to true
			}
        }
        return true;
    }

    public final RsaKeyParams getRsaPublicParams(CryptoContext context) {
        if(context == null || context.getTypeCode() != 1)
            throw new ProtocolException(null, 278, StringDecoder.unscrambleString("", 248, 27, 95));
        
        // With hasExtension set, the shared paramsInfo is returned in place of the context's key,
        // after the type check still runs.
        if(this.hasExtension)
            return paramsInfo;
        
        RSAPublicKey pub = (RSAPublicKey)context.getPublicKey();
        RsaKeyParams params = new RsaKeyParams();
        
        // A context with no public key gives an empty RsaKeyParams, so callers must cope with null
        // tableB and tableA.
        if(pub != null) {
            params.tableB = toUnsignedBytes(pub.getModulus());
            params.tableA = toUnsignedBytes(pub.getPublicExponent());
        }
        
        return params;
    }

    // Protocol version checks
    public boolean isTls12() { return version == 0x0303; }
    /**
     * isSsl30 steers getPrefixBytes and the first branch of prf; isTls12 is not called by the code
     * here.
     */
    public boolean isSsl30() { return version == 0x0300; }
  
    public void setSessionKeys(byte[] serverKey, byte[] clientKey) {
        // Each side stores its own key in rBuffer and the other side's in primaryState.
        if (this.isClient) {
            setNodeKeys(this.rBuffer.entry, clientKey);
            setNodeKeys(this.primaryState.entry, serverKey);
        } else {
            setNodeKeys(this.rBuffer.entry, serverKey);
            setNodeKeys(this.primaryState.entry, clientKey);
        }
    }

    private void setNodeKeys(CipherSpec2 payload, byte[] key) {
        // The same array reference goes to both the payload and keyBytes, so later changes to key
        // show in both.
        payload.payload.setData(key);
        payload.keyBytes = key;
    }


    // Signs the provided data using the certificate's private key
    public byte[] verifySignature(byte[] data) {
        CryptoContext context = certificate;
        // Under version 772 the hash name picked from encodingMode is replaced by the name
        // IntFormat.formatCode gives for encodingIdA.
        if(context.getTypeCode() == 1) { // RSA
            String fallback = StringDecoder.unscrambleString("", 162, 7, 19);
            String hName = fallback;
            if(encodingMode == 1) hName = StringDecoder.unscrambleString("", 169, 6, 102);
            if(encodingMode == 2) hName = StringDecoder.unscrambleString("", 175, 6, 119);
            
            String enc = hName;
            if(isSupportedCurve(version)) enc = IntFormat.formatCode(encodingIdA);
            
            String alg = enc;
            RsaSigner engine = new RsaSigner();
            engine.setParams(loadRsaParams(context));
            
            // A scheme accepted by usesEncoding in compliance mode is signed from a stream; all
            // other RSA cases use the byte-array overload.
            if (BaseSession.COMPLIANCE_MODE && usesEncoding(encodingIdA))
                return engine.sign(new ByteArrayInputStream(data), alg, usesEncoding(encodingIdA), -1);
            return engine.sign(data, alg, usesEncoding(encodingIdA), alg, -1);
        }
        
        if(context.getTypeCode() == 3) {
             String hName = StringDecoder.unscrambleString("", 181, 7, 40);
             if(encodingMode == 1) hName = StringDecoder.unscrambleString("", 188, 6, 104);
             if(encodingMode == 2) hName = StringDecoder.unscrambleString("", 194, 6, 58);
             
             String alg = hName;
             if(isSupportedCurve(version)) alg = IntFormat.formatCode(encodingIdA);
             
             return HmacHelper.processData(parseKeyParams(context), 
                                              data, alg, false, null, 0, true, true);
        }

        // Type 4 is signed this way only when the version passes isSupportedCurve; otherwise a
        // type-4 context falls into the DSA path below.
        if(isSupportedCurve(version) && context.getTypeCode() == 4)
             return HmacHelper.processData(parseKeyParams(context),
                                          data, "");

        // Default DSA signature logic
        DSAPrivateKey key = (DSAPrivateKey)context.getDsaPrivateKey();
        DsaKeyParams matParams = new DsaKeyParams();
        DSAParams params = null;
        
        // A missing DSA key or missing parameters leave the matching matParams fields unset rather
        // than failing here.
        if(key != null) {
            matParams.x = toUnsignedBytes(key.getX());
            params = key.getParams();
        }
        
        if(params != null) {
            matParams.p = toUnsignedBytes(params.getP());
            matParams.g = toUnsignedBytes(params.getG());
            matParams.q = toUnsignedBytes(params.getQ());
        }
        
        String kt = StringDecoder.unscrambleString("", 200, 4, 66);
        
        byte[] sPart = HmacHelper.processData(matParams, data, kt, 
                                                            false, kt, -1, false, true);
        
        // Split into the first 20 bytes and the rest, then combine both parts
        byte[] r = new byte[20];
        // The output must be at least 20 bytes, or the array size is negative and
        // NegativeArraySizeException is thrown; a 40-byte output splits into 20 bytes of r and 20
        // of s.
        byte[] s = new byte[sPart.length - 20];
        System.arraycopy(sPart, 0, r, 0, 20);
        System.arraycopy(sPart, 20, s, 0, s.length);
        
        return HmacHelper.combine(r, s);
    }

    // Whether a TLS signature scheme is RSA-PSS (0x0804 to 0x0806, 0x0809 to 0x080b).
    public boolean usesEncoding(int scheme) {
        return scheme >= 0x0804 && scheme <= 0x0806 || scheme >= 0x0809 && scheme <= 0x080b;
    }

    // Whether a scheme is a (hash, signature) pair of TLS 1.2: RSA PKCS#1, DSA or ECDSA with a hash.
    public boolean isLegacyKeyType(int scheme) {
        // The high byte picks the signature kind and the low byte the hash: 0x0401 gives 4 and 1,
        // so true, while 0x0804 has high byte 8, so false.
        return scheme >> 8 >= 2 && scheme >> 8 <= 6 && (scheme & 0xff) >= 1 && (scheme & 0xff) <= 3;
    }

    // The RSA key of a certificate: the private one when the context holds it.
    public RsaKeyParams loadRsaParams(CryptoContext context) {
        return context.getPrivateKey() != null ? extractRsaParams(context) : getRsaPublicParams(context);
    }

    public RsaKeyParams getLegacyParams(CryptoContext context) {
        // Thin delegate: getKeySize uses it on a server, so it measures the private modulus when
        // the certificate holds a private key.
        return loadRsaParams(context);
    }

    public RsaKeyParams loadPublicKey(CryptoContext context) {
        return getRsaPublicParams(context);
    }

    // The temporary RSA key of an export key exchange, whose public part the peer encrypts to.
    public RsaKeyParams loadRsaKeyParametersFromPrivate() {
        RsaKeyParams key = getDefaultRsaParams();
        // Only modulus and public exponent go into a fresh object, so the cached key's private
        // parts never leave it; the arrays are shared, not copied, and must not be changed in
        // place.
        RsaKeyParams params = new RsaKeyParams();
        params.tableB = key.tableB;
        params.tableA = key.tableA;
        return params;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is rethrown as is; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
