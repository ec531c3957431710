package app.text;

import java.math.BigInteger;

// RSA private-key operation (plain or CRT form) and a helper that left-pads a byte array to a fixed length.
public class RsaPadding extends KeyMaterial {
    public BigInteger modulus = null;
    public BigInteger privateExponent = null;
    public BigInteger primeP = null;
    public BigInteger primeQ = null;
    public BigInteger crtCoefficient = null;
    public BigInteger primeExponentP = null;
    public BigInteger primeExponentQ = null;

    public final byte[] decrypt(byte[] input) throws CryptoException {
        if ((this.privateExponent == null || this.modulus == null)
                && (this.primeP == null || this.primeQ == null || this.crtCoefficient == null)) {
            throw new CryptoException(StringDecoder.unscrambleString("", 293, 50, 52));
        }
        BigInteger bigIntInput = new BigInteger(1, input);
        BigInteger result;
        if (this.primeExponentP == null || this.primeExponentQ == null || this.primeP == null || this.primeQ == null || this.crtCoefficient == null) {
            if (this.privateExponent == null || this.modulus == null) {
                throw new CryptoException(StringDecoder.unscrambleString("", 343, 50, 85));
            }
            result = bigIntInput.modPow(this.privateExponent, this.modulus);
        } else {
            // Chinese remainder theorem: combine the results modulo p and q
            BigInteger m1 = bigIntInput.modPow(this.primeExponentP, this.primeP);
            BigInteger m2 = bigIntInput.modPow(this.primeExponentQ, this.primeQ);
            BigInteger h = m1.subtract(m2).multiply(this.crtCoefficient).mod(this.primeP);
            result = m2.add(this.primeQ.multiply(h));
        }
        byte[] unpadded = result.toByteArray();
        // Drop the sign byte that BigInteger may prepend
        if (unpadded[0] != 0) {
            return unpadded;
        }
        byte[] stripped = new byte[(unpadded.length - 1)];
        System.arraycopy(unpadded, 1, stripped, 0, stripped.length);
        return stripped;
    }

    public final byte[] leftPad(byte[] input, int length) {
        if (input.length >= length) {
            return input;
        }
        byte[] out = new byte[length];
        System.arraycopy(input, 0, out, length - input.length, input.length);
        return out;
    }
}
