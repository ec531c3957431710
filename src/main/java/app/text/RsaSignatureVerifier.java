/*
 * Checks a DSA-style signature over a message against domain values loaded from key material. init
 * must run first: it reads p, q, g and y or x as unsigned big-endian integers into modulus, order,
 * generator, secondGenerator and auxValue, and sets keySize from p. verify then checks its
 * arguments and the mac name, splits the signature into r and s, and tests r against the value
 * computed from g, y and the message. All of this state lives in public mutable fields shared by
 * both methods.
 */
package app.text;

import java.math.BigInteger;

import lombok.SneakyThrows;

public class RsaSignatureVerifier extends AbstractCryptoParams{

    public static BigInteger two = BigInteger.valueOf(2);
    static {
        // The result of pow is discarded; the field keeps the value 2.
        two.pow(160);
    }
    public BigInteger modulus = null;
    public BigInteger order = null;
    public BigInteger generator = null;
    public BigInteger secondGenerator = null;
    public BigInteger auxValue = null;

    public int state = 0;

    /**
     * Set only by the constructor; when true, init rejects a modulus whose bit length is not among
     * keySizes.
     */
    public boolean strict = false;

    public RsaSignatureVerifier(){
        this(false);
    }

    /**
     * keySizes holds a single range entry, and keySize starts at 1024 until init replaces it.
     */
    public RsaSignatureVerifier(boolean isStrict){
        new Sha1Digest();
        this.strict = isStrict;
        this.keySizes = new KeySizeRange[]{new KeySizeRange(512, 4096, 64)};
        this.keySize = 1024;
    }

    @SneakyThrows
    public void init(KeyMaterial2 km){
        // Either y or x is enough to pass this check. intValue keeps only the low 32 bits of p and
        // q, so only those bits are tested for zero here.
        if (km.p == null || new BigInteger(1, km.p).intValue() == 0 || km.q == null || new BigInteger(1, km.q).intValue() == 0 || km.g == null || (km.y == null && km.x == null)){
            throw new CryptoException(StringDecoder.unscrambleString("", 88, 37,102));
        }

        BigInteger newModulus = new BigInteger(1, km.p);
        BigInteger exponent = new BigInteger(1, km.q);

        if (this.strict && !RandomBytes.isSupported(this.keySizes, newModulus.bitLength())){
            RandomBytes.describeKeySizes(this.keySizes);
            throw null;
        }
        // keySize becomes the actual bit length of p, for example 1024 for a 128-byte p whose top
        // bit is set.
        this.keySize = newModulus.bitLength();
        this.modulus = newModulus;
        this.order = exponent;
        this.generator = new BigInteger(1, km.g);
        if (km.y != null){
            this.secondGenerator = new BigInteger(1, km.y);
        }
        if (km.x != null){
            this.auxValue = new BigInteger(1, km.x);
        }
    }

    public boolean verify(byte[] msg, String mac, byte[] signature) throws CryptoException {
        if (msg == null){
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 344, 7, 67));
        }
        if (mac == null || (
                !mac.equals(StringDecoder.unscrambleString("", 351, 4, 50)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 355, 13, 98)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 368, 6, 42)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 374, 22, 112)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 396, 6, 41)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 402, 22, 57)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 424, 6, 99)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 430, 22, 6)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 452, 6, 112)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 458, 22, 54)) &&
                        !mac.equals(StringDecoder.unscrambleString("", 480, 9, 41)))){

            throw new CryptoException(StringDecoder.unscrambleString("", 489, 74, 126));
        }
        if(signature == null){
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 570, 12, 17));
        }
        // verify needs g and y, so init must have been called with key material that carries y.
        if(this.generator == null || this.secondGenerator == null){
            throw new CryptoException(StringDecoder.unscrambleString("", 582, 23,71));
        }
        // The raw layout below takes r to be exactly msg.length bytes, so a shorter signature
        // cannot hold r.
        if(signature.length < msg.length){
            return false;
        }
        byte[] signR;
        byte[] signS;
        // The signature is either a DER SEQUENCE of two INTEGERs (r, s) or the raw concatenation r || s.
        boolean derFormat = false;
        if(signature.length < 6){
            derFormat = false;
        }else if(signature[0] != 0x30 || (signature[1] & 0xFF) + 1 > signature.length || signature[2] != 0x02){
            derFormat = false;
        }else {
            // Index 3 holds r's length, so k lands on the tag of s; with a 20-byte r, k is 24.
            int k = 3 + (signature[3] & 0xFF) + 1;
            if (k + 1 < signature.length && signature[k++] == 2 && k + (signature[k] & 0xFF) < signature.length)
                derFormat = true;
        }
        if(derFormat){
            int realSignLen = signature[1];
            int realSignRLen = signature[3] & 0xFF;
            signR = new byte[realSignRLen];
            System.arraycopy(signature, 4, signR, 0, realSignRLen);
            // This is the index of s's length byte: with a 20-byte r it is 25, and s starts at 26.
            int k = 4 + (signature[3] & 0xFF) + 1;
            realSignRLen = signature[k++];
            if (realSignRLen <= 0)
                return false;
            signS = new byte[realSignRLen];
            System.arraycopy(signature, k, signS, 0, realSignRLen);
            // The declared sequence length must equal both integers plus their two tag and two
            // length bytes, for example 20 + 20 + 4 = 44.
            if (realSignLen != (signR.length + signS.length)+4)
                return false;
        }else{
            // For a 20-byte msg and a 40-byte signature, r is bytes 0 to 19 and s is bytes 20 to
            // 39.
            signR = new byte[msg.length];
            System.arraycopy(signature, 0, signR, 0, msg.length);
            int realSignRLen = signature.length - msg.length;
            if(realSignRLen <= 0){
                return false;
            }
            signS = new byte[realSignRLen];
            System.arraycopy(signature, msg.length, signS, 0, signature.length - msg.length);
        }

        BigInteger r = new BigInteger(1, signR);
        BigInteger s = new BigInteger(1, signS);
        BigInteger bigInteger = BigInteger.ZERO;
        // Both r and s must lie strictly between 0 and q.
        if(!(bigInteger.compareTo(r) < 0  && this.order.compareTo(r) > 0  && bigInteger.compareTo(s) < 0 && this.order.compareTo(s) > 0)){
            return false;
        }

        // DSA-style check: ((g^u1 * y^u2) mod p) mod q == r
        BigInteger bigInteger1 = new BigInteger(1, msg);
        // modInverse throws ArithmeticException when s has no inverse modulo q.
        BigInteger bigInteger2 = s.modInverse(this.order);
        // u1 = message * s^-1 mod q, and u2 on the next line is r * s^-1 mod q.
        BigInteger bigInteger3 = bigInteger1.multiply(bigInteger2).mod(this.order);
        BigInteger bigInteger4 = r.multiply(bigInteger2).mod(this.order);
        return this.generator.modPow(bigInteger3, this.modulus).multiply(this.secondGenerator.modPow(bigInteger4, this.modulus)).mod(this.modulus).mod(this.order).equals(r);
    }
}
