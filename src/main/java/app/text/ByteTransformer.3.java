package app.text;

import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

public class ByteTransformer {
    public static Object lock = new Object();
    public static RsaKeyParams cachedRsaParams;

    public boolean isClient = true;
    public short version;
    public CipherEngine rBuffer = new CipherEngine();
    public CipherEngine primaryState = new CipherEngine();
    
    public final RsaKeyParams extractRsaParams(CryptoContext context) {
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

}
