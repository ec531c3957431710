package app.text;

import java.io.ByteArrayOutputStream;

/**
 * An elliptic-curve key: the curve's index in the library's curve table ({@code encodedLength}),
 * the public point X ({@code firstPart}) and Y ({@code keyBytes}) and the private value
 * ({@code inputBlock}) of a Weierstrass curve, or the raw public ({@code altData}) and private
 * ({@code encodedData}) strings of a curve whose keys are plain octet strings (Ed25519, Ed448,
 * X25519, X448). Its statics hold the curve table: names, OIDs (SEC 2, RFC 8410, RFC 5639) and
 * field sizes, by index.
 */
public class EcKeyData {
    public static final String SECP256R1 = "secp256r1";
    public static final String P_256 = "P-256";
    public static final String SECP384R1 = "secp384r1";
    public static final String P_384 = "P-384";
    public static final String SECP521R1 = "secp521r1";
    public static final String P_521 = "P-521";
    public static final String ED25519 = "Ed25519";
    public static final String ED448 = "Ed448";
    public static final String X25519 = "X25519";
    public static final String X448 = "X448";
    // Indices 7 to 10 stand in the table, but nothing in the tree tells which curves they are.
    public static final String nameOfCurve7 = null;
    public static final String nameOfCurve8 = null;
    public static final String nameOfCurve9 = null;
    public static final String nameOfCurve10 = null;
    public static final String nameOfCurve11 = "brainpoolP160r1";
    public static final String nameOfCurve12 = "brainpoolP192r1";
    public static final String nameOfCurve13 = "brainpoolP224r1";
    public static final String nameOfCurve14 = "brainpoolP256r1";
    public static final String nameOfCurve15 = "brainpoolP320r1";
    public static final String nameOfCurve16 = "brainpoolP384r1";
    public static final String nameOfCurve17 = "brainpoolP512r1";
    public static final String nameOfCurve18 = "brainpoolP160t1";
    public static final String nameOfCurve19 = "brainpoolP192t1";
    public static final String nameOfCurve20 = "brainpoolP224t1";
    public static final String nameOfCurve21 = "brainpoolP256t1";
    public static final String nameOfCurve22 = "brainpoolP320t1";
    public static final String nameOfCurve23 = "brainpoolP384t1";
    public static final String nameOfCurve24 = "brainpoolP512t1";
    public static final String defaultCurveName = SECP256R1;
    // The JCA name of the key algorithm.
    public static final String label = "EC";
    public static final String firstString2 = label;

    // By curve index: field size in bytes and OID.
    static final int[] FIELD_BYTES = {32, 48, 66, 32, 57, 32, 56, 0, 0, 0, 0,
            20, 24, 28, 32, 40, 48, 64, 20, 24, 28, 32, 40, 48, 64};
    static final String[] OIDS = {"1.2.840.10045.3.1.7", "1.3.132.0.34", "1.3.132.0.35",
            "1.3.101.112", "1.3.101.113", "1.3.101.110", "1.3.101.111", null, null, null, null,
            "1.3.36.3.3.2.8.1.1.1", "1.3.36.3.3.2.8.1.1.3", "1.3.36.3.3.2.8.1.1.5", "1.3.36.3.3.2.8.1.1.7",
            "1.3.36.3.3.2.8.1.1.9", "1.3.36.3.3.2.8.1.1.11", "1.3.36.3.3.2.8.1.1.13",
            "1.3.36.3.3.2.8.1.1.2", "1.3.36.3.3.2.8.1.1.4", "1.3.36.3.3.2.8.1.1.6", "1.3.36.3.3.2.8.1.1.8",
            "1.3.36.3.3.2.8.1.1.10", "1.3.36.3.3.2.8.1.1.12", "1.3.36.3.3.2.8.1.1.14"};

    public int encodedLength = -1;
    public int type;
    public byte[] inputBlock;
    public byte[] firstPart;
    public byte[] keyBytes;
    public byte[] altData;
    public byte[] encodedData;

    public static int indexOfName(String name) {
        return EcCurveSpecs.indexOfName(name);
    }

    public static int fieldSizeBytes(int index) {
        return index < 0 || index >= FIELD_BYTES.length ? 0 : FIELD_BYTES[index];
    }

    public static int lengthOf(int index) {
        return fieldSizeBytes(index);
    }

    public static int lengthPrefix(int index) {
        return lengthOf(index);
    }

    // The OID of the curve with this index, or null.
    public static String labelFor(int index) {
        return index < 0 || index >= OIDS.length ? null : OIDS[index];
    }

    /**
     * The entry of the curve parameter table (EcCurveData.cache) for a curve index: the index
     * itself for 0 to 7, the entries that EcCurveSpecs.indexOfSpec maps back for the others, and
     * -1 for a curve without Weierstrass parameters.
     */
    public static int mapSlot(int index) {
        if (index >= 0 && index <= 2 || index == 7) {
            return index;
        }
        if (index >= 8 && index <= 10) {
            return 10 + 2 * (index - 8);
        }
        if (index >= 11 && index <= 17) {
            return 64 + 2 * (index - 11);
        }
        if (index >= 18 && index <= 24) {
            return 65 + 2 * (index - 18);
        }
        return -1;
    }

    // The unsigned big-endian value, left-padded with zeros (or stripped of leading zeros) to length.
    public static byte[] padTo(byte[] value, int length) {
        int start = 0;
        while (start < value.length - 1 && value[start] == 0 && value.length - start > length) {
            start++;
        }
        int n = value.length - start;
        byte[] result = new byte[Math.max(n, length)];
        System.arraycopy(value, start, result, result.length - n, n);
        return result;
    }

    public static byte[] prefixWithLength(byte[] value, int length) {
        return padTo(value, length);
    }

    // The given arrays one after the other; null ones are skipped.
    public static byte[] concatBytes(byte[] a, byte[] b, byte[] c, byte[] d, byte[] e) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : new byte[][]{a, b, c, d, e}) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    // Curves whose keys are raw octet strings rather than points and scalars.
    public boolean isSecretKind() {
        return encodedLength >= 3 && encodedLength <= 6;
    }

    // Whether the private part is held.
    public boolean hasPlainData() {
        return isSecretKind() ? notEmpty(encodedData) : notEmpty(inputBlock);
    }

    // Whether the public part is held.
    public boolean hasOutput() {
        return isSecretKind() ? notEmpty(altData) : notEmpty(firstPart) && notEmpty(keyBytes);
    }

    static boolean notEmpty(byte[] value) {
        return value != null && value.length > 0;
    }

    public void reset() {
        encodedLength = -1;
        type = 0;
        inputBlock = null;
        firstPart = null;
        keyBytes = null;
        altData = null;
        encodedData = null;
    }

    // Takes the curve and public part of other, and its private part when withPrivate is set.
    public void copyFrom(EcKeyData other, boolean withPrivate) {
        encodedLength = other.encodedLength;
        type = other.type;
        firstPart = other.firstPart;
        keyBytes = other.keyBytes;
        altData = other.altData;
        inputBlock = withPrivate ? other.inputBlock : null;
        encodedData = withPrivate ? other.encodedData : null;
    }

    // The public point as SEC 1 octets: 04 X Y, or 02/03 X when compressed; a raw key as it is.
    public byte[] encode(boolean compressed) {
        if (isSecretKind()) {
            return altData;
        }
        int length = lengthOf(encodedLength);
        byte[] x = padTo(firstPart, length);
        if (compressed) {
            byte[] out = new byte[1 + x.length];
            out[0] = (byte) ((keyBytes[keyBytes.length - 1] & 1) == 0 ? 2 : 3);
            System.arraycopy(x, 0, out, 1, x.length);
            return out;
        }
        return concatBytes(new byte[]{4}, x, padTo(keyBytes, length), null, null);
    }

    // Takes the curve of other when this has none; keys of two curves can't be used together.
    public void load(EcKeyData other) {
        if (encodedLength < 0) {
            encodedLength = other.encodedLength;
        } else if (encodedLength != other.encodedLength) {
            throw new ProtocolException(0, "keys of different curves");
        }
    }

    // The private part.
    public byte[] getKey() {
        return isSecretKind() ? encodedData : inputBlock;
    }

    // Reads a public key as encode(false) writes it, for the curve set in encodedLength.
    public void parse(byte[] encoded) {
        if (isSecretKind()) {
            altData = encoded;
            return;
        }
        int length = (encoded.length - 1) / 2;
        if (encoded.length < 3 || encoded[0] != 4 || encoded.length != 2 * length + 1) {
            throw new ProtocolException(0, "not an uncompressed point of the key's curve");
        }
        firstPart = ByteUtil.copyRange(encoded, 1, length);
        keyBytes = ByteUtil.copyRange(encoded, 1 + length, length);
    }
}
