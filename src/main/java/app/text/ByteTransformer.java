package app.text;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

public class ByteTransformer {

    public static boolean isSupportedCurve(int namedGroupId) {
        return namedGroupId == 772;
    }

    public static byte[] stripLeadingZero(byte[] value) {
        if (value[0] != 0) {
            return value;
        }
        byte[] result = new byte[value.length - 1];
        System.arraycopy(value, 1, result, 0, result.length);
        return result;
    }

    // Lazily creates the shared 512-bit key parameters once, guarded by lockObject.
    public static RsaKeyParams getDefaultRsaParams() {
        if (!initialized) {
            synchronized (lockObject) {
                if (!initialized) {
                    String algoName = StringDecoder.unscrambleString("", 43, 3, 28);
                    KeyPairSpec spec = ServiceFactory.instance.getKeySpec(algoName);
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

    public static boolean initialized;

    public CipherEngine rBuffer = new CipherEngine();

    public CipherEngine primaryState = new CipherEngine();

    public boolean compressed = false;

    public int getKeySize() {
        if (paramSpec != null) {
            return paramSpec.size;
        } else if (isLargeRsaKey()) {
            return 512;
        } else {
            try {
                RsaKeyParams info = isClient ? getRsaPublicParams(altKeyInfo) : getLegacyParams(certificate);
                return new BigInteger(1, info.sizeInfo).bitLength();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public final EcKeyData parseKeyParams(CryptoContext keyBlob) {
        if (keyBlob.getTypeCode() == 4) {
            return (EcKeyData) CryptoUtil.parseDirect(keyBlob);
        }
        return (EcKeyData) CryptoUtil.parseStandard(keyBlob);
    }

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
        if (isClient) {
            rBuffer.entry.data = secondaryData;
            primaryState.entry.data = primaryData;
        } else {
            rBuffer.entry.data = primaryData;
            primaryState.entry.data = secondaryData;
        }
    }

    public final boolean verify(CryptoContext keyInfo, byte[] data, byte[] signature, String algorithm, boolean isSsl) {
        if (keyInfo.getTypeCode() == 1) {
            Channel2 transform = new Channel2();
            transform.setParams(getRsaPublicParams(keyInfo));
            if (BaseSession.DEBUG_ENABLED && isSsl) {
                return transform.verifyStream(signature, new ByteArrayInputStream(data), algorithm, isSsl, -1);
            }
            return transform.transform(signature, data, algorithm, isSsl, algorithm, -1, true);
        } else if (keyInfo.getTypeCode() == 3) {
            return HmacHelper.verifyWithParams(parseKeyParams(keyInfo), signature, data, algorithm, false, algorithm, -1, true);
        } else if (keyInfo.getTypeCode() == 4) {
            return HmacHelper.verifyWithParams(parseKeyParams(keyInfo), signature, data, "", false);
        } else if (keyInfo.getTypeCode() == 2) {
            DSAPublicKey publicKey = (DSAPublicKey) keyInfo.getPublicKey();
            if (publicKey != null) {
                KeyMaterial2 keyParams = new KeyMaterial2();
                keyParams.serverKey = toUnsignedBytes(publicKey.getY());
                DSAParams params = publicKey.getParams();
                if (params != null) {
                    keyParams.clientIv = toUnsignedBytes(params.getP());
                    keyParams.clientKey = toUnsignedBytes(params.getG());
                    keyParams.qValue = toUnsignedBytes(params.getQ());
                }
                return HmacHelper.verifyWithParams(keyParams, signature, data, algorithm, false, algorithm, -1, true);
            }
        }

        throw new ProtocolException(null, 278, StringDecoder.unscrambleString("", 319, 27, 29));
    }

    public final byte[] toUnsignedBytes(BigInteger value) {
        if (value == null) {
            return null;
        }
        return stripLeadingZero(new BigInteger(1, value.toByteArray()).toByteArray());
    }

    public byte[] getPrefixBytes(boolean isPeerA) {
        if (isPeerA) {
            if (isSsl30()) {
                return isClient ? IntFormat.oidEcA : IntFormat.oidEcB;
            }
            return isClient ? IntFormat.oidRsaA : IntFormat.oidRsaB;
        } else if (isSsl30()) {
            return isClient ? IntFormat.oidEcB : IntFormat.oidEcA;
        } else {
            return isClient ? IntFormat.oidRsaB : IntFormat.oidRsaA;
        }
    }

    public byte[] transform(byte[] data) {
        String algoName;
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
        return ServiceFactory.instance.openDigest(algoName).digest(data);
    }

    public byte[] buildSignatureBlock(byte[] input, boolean isPeerA) {
        byte[] hashResult = transform(input);
        ByteBuilder2 stream = new ByteBuilder2(256);
        for (int i = 0; i < 64; i++) {
            stream.append((byte) 32);
        }

        if (isClient) {
            if (isPeerA) {
                stream.append(IntFormat.oidLegacyA);
            } else {
                stream.append(IntFormat.oidLegacyB);
            }
        } else if (isPeerA) {
            stream.append(IntFormat.oidLegacyB);
        } else {
            stream.append(IntFormat.oidLegacyA);
        }

        stream.append((byte) 0);
        stream.append(hashResult);

        int keyType;
        if (isPeerA) {
            keyType = encodingIdA;
        } else {
            keyType = encodingIdB;
        }

        if (keyType == 2055 || keyType == 2056 || (BaseSession.DEBUG_ENABLED && isLegacyKeyType(keyType))) {
            return stream.toByteArray();
        }

        String algo = IntFormat.describeCode(keyType);
        return ServiceFactory.instance.openDigest(algo).digest(stream.toByteArray());
    }
}
