package app.text;

import java.math.BigInteger;

/**
 * Holds RSA key parameters (modulus, exponents and CRT values) as BigIntegers.
 */
public class RsaPadding extends PendingRecordBatch {
    public BigInteger modulus = null;
    public BigInteger bigIntB = null;
    public BigInteger privateExponent = null;
    public BigInteger bigIntD = null;
    public BigInteger bigIntE = null;
    public BigInteger crtCoefficient = null;
    public BigInteger bigIntG = null;
    public BigInteger bigIntH = null;
    public boolean enabled;

    public void loadKeySpec(RsaKeyParams RSAParams) {
        try {
            if (RSAParams.modulusBytes == null) {
                throw new KeyParameterException(StringDecoder.decode("",
                        667, 31, 31));
            }
            BigInteger bigIntN = new BigInteger(1, RSAParams.modulusBytes);
            if (bigIntN.equals(BigInteger.ZERO)) {
                throw new KeyParameterException(StringDecoder.decode("",
                        698, 46, 124));
            }
            if (RSAParams.tableA == null && RSAParams.tableH == null) {
                throw new KeyParameterException(StringDecoder.decode("",
                        744, 67, 91));
            }
            BigInteger bigIntE2 = null;
            if (RSAParams.tableA != null) {
                bigIntE2 = new BigInteger(1, RSAParams.tableA);
                if (bigIntE2.equals(BigInteger.ZERO)) {
                    throw new KeyParameterException(StringDecoder.decode("",
                            811, 47, 26));
                }
            }
            BigInteger bigIntD2 = null;
            if (RSAParams.tableH != null) {
                bigIntD2 = new BigInteger(1, RSAParams.tableH);
                if (bigIntD2.equals(BigInteger.ZERO)) {
                    throw new KeyParameterException(StringDecoder.decode("",
                            858, 39, 97));
                }
            }
            if (enabled && !HmacHelper.isKeySizeSupported(keyType, bigIntN.bitLength())) {
                HmacHelper.throwUnsupportedKeySize(keyType);
                throw null;
            }
            count = bigIntN.bitLength();
            modulus = bigIntN;
            bigIntB = bigIntE2;
            privateExponent = bigIntD2;
            if (RSAParams.tableC != null && RSAParams.tableC.length > 0) {
                bigIntD = new BigInteger(1, RSAParams.tableC);
            }
            if (RSAParams.tableD != null && RSAParams.tableD.length > 0) {
                bigIntE = new BigInteger(1, RSAParams.tableD);
            }
            // CRT exponents and coefficient are derived when not supplied
            if (RSAParams.tableE != null && RSAParams.tableE.length > 0) {
                bigIntG = new BigInteger(1, RSAParams.tableE);
            } else if (privateExponent != null && bigIntD != null) {
                bigIntG = privateExponent.mod(bigIntD.subtract(BigInteger.ONE));
            }
            if (RSAParams.tableF != null && RSAParams.tableF.length > 0) {
                bigIntH = new BigInteger(1, RSAParams.tableF);
            } else if (privateExponent != null && bigIntE != null) {
                bigIntH = privateExponent.mod(bigIntE.subtract(BigInteger.ONE));
            }
            if (RSAParams.tableG != null && RSAParams.tableG.length > 0) {
                crtCoefficient = new BigInteger(1, RSAParams.tableG);
            } else if (bigIntD != null && bigIntE != null) {
                crtCoefficient = bigIntE.modInverse(bigIntD);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
