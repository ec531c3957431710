/*
 * Maps elliptic-curve names and parameter sets to small curve indexes, rebuilds a JCA
 * ECParameterSpec from cached curve bytes, and reports a key size in bits. indexOfName matches
 * names without regard to case, and indexOfSpec matches actual parameter values through
 * BitBuffer2's table lookup. getCurveSpec goes from a device index through EcKeyData.mapSlot to
 * the EcCurveData cache. getKeySize relies on curveId having been set, since -1 means no curve.
 */
package app.text;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public class EcCurveSpecs extends KeyFactoryHolder {
	public BigInteger prime = null; 
	public BigInteger curveA = null; 
	public BigInteger curveB = null; 
	public int curveId = -1; 

	/**
	 * Returns the index of the predefined curve with the given name.
	 * @param name
	 * @return Index or -1 if no predefined curve has this name.
	 */
	public static int indexOfName(String name) {
		// name must not be null, or equalsIgnoreCase throws NullPointerException. Names are tried
		// in this order and the first match wins, so the SEC and NIST aliases of each of the first
		// three curves share one index.
		if (name.equalsIgnoreCase(EcKeyData.SECP256R1)) {
			return 0;
		} else if (name.equalsIgnoreCase(EcKeyData.P_256)) {
			return 0;
		} else if (name.equalsIgnoreCase(EcKeyData.SECP384R1)) {
			return 1;
		} else if (name.equalsIgnoreCase(EcKeyData.P_384)) {
			return 1;
		} else if (name.equalsIgnoreCase(EcKeyData.SECP521R1)) {
			return 2;
		} else if (name.equalsIgnoreCase(EcKeyData.P_521)) {
			return 2;
		} else if (name.equalsIgnoreCase(EcKeyData.ED25519)) {
			return 3;
		} else if (name.equalsIgnoreCase(EcKeyData.ED448)) {
			return 4;
		} else if (name.equalsIgnoreCase(EcKeyData.X25519)) {
			return 5;
		} else if (name.equalsIgnoreCase(EcKeyData.X448)) {
			return 6;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve10)) {
			return 10;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve9)) {
			return 9;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve8)) {
			return 8;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve7)) {
			return 7;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve11)) {
			return 11;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve12)) {
			return 12;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve13)) {
			return 13;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve14)) {
			return 14;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve15)) {
			return 15;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve16)) {
			return 16;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve17)) {
			return 17;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve18)) {
			return 18;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve19)) {
			return 19;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve20)) {
			return 20;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve21)) {
			return 21;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve22)) {
			return 22;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve23)) {
			return 23;
		} else if (name.equalsIgnoreCase(EcKeyData.nameOfCurve24)) {
			return 24;
		}
		return -1;
	}

	/**
	 * Returns the index of the predefined curve matching the given parameters.
	 * @param spec
	 * @return Index or -1 if no predefined curve.
	 */
	public static int indexOfSpec(ECParameterSpec spec) {
		int index = -1;
		if (spec == null) {
			return -1;
		}
		// The cast throws ClassCastException for a curve whose field is not an ECFieldFp, so only
		// prime-field specs can be looked up.
		ECFieldFp f = (ECFieldFp) spec.getCurve().getField();
		// toByteArray keeps a leading sign byte, so 255 encodes as {0x00, 0xFF}, and table entries
		// must use the same encoding to match; getSeed can return null.
		int match = new BitBuffer2
			(encodeBigInteger(f.getP()), // prime
			encodeBigInteger(spec.getCurve().getA()), // coefficient a
			encodeBigInteger(spec.getCurve().getB()), // coefficient b
			encodeBigInteger(spec.getGenerator().getAffineX()), // generator x
			encodeBigInteger(spec.getGenerator().getAffineY()), // generator y
			encodeBigInteger(spec.getOrder()), // order
			spec.getCurve().getSeed()) // seed
				.findMatchingEntry();
		// Maps the matched table entry to the curve index
		switch (match) {
			case 0:
				index = 0;
				break;
			case 1:
				index = 1;
				break;
			case 2:
				index = 2;
				break;
			case 7:
				index = 7;
				break;
			case 10:
				index = 8;
				break;
			case 12:
				index = 9;
				break;
			case 14:
				index = 10;
				break;
			case 64:
				index = 11;
				break;
			case 65:
				index = 18;
				break;
			case 66:
				index = 12;
				break;
			case 67:
				index = 19;
				break;
			case 68:
				index = 13;
				break;
			case 69:
				index = 20;
				break;
			case 70:
				index = 14;
				break;
			case 71:
				index = 21;
				break;
			case 72:
				index = 15;
				break;
			case 73:
				index = 22;
				break;
			case 74:
				index = 16;
				break;
			case 75:
				index = 23;
				break;
			case 76:
				index = 17;
				break;
			case 77:
				index = 24;
				break;
			default:
				break;
		}
		return index;
	}

	public EcCurveSpecs() {
		super();
		// The getKeySize override below computes from curveId and does not read this field.
		keySize = 3;
	}

    public static ECParameterSpec getCurveSpec(int deviceIndex) throws CryptoException {
        // The device index is translated before the cache lookup, so the cache is keyed by factory
        // index.
        int factoryIndex = EcKeyData.mapSlot(deviceIndex);
        EcCurveData curveData = (EcCurveData) EcCurveData.cache.get(factoryIndex);
        // A slot with no cached curve data fails here instead of producing a spec.
        if (curveData == null) throw new CryptoException(StringDecoder.unscrambleString("", 21216, 41, 16));

        // BigInteger(1, bytes) reads each array as unsigned, so a set high bit never makes a value
        // negative; the curve is built with no seed.
        EllipticCurve curve = new EllipticCurve(new ECFieldFp(new BigInteger(1, curveData.field)), new BigInteger(1, curveData.a), new BigInteger(1, curveData.b), null);
        return new ECParameterSpec(curve, new ECPoint(new BigInteger(1, curveData.gx), new BigInteger(1, curveData.gy)), new BigInteger(1, curveData.order), curveData.cofactor);
    }

    public static byte[] encodeBigInteger(BigInteger integer) {
        // Null passes through, so an absent value becomes a null entry for BitBuffer2.
        if (integer == null)
            return null;

        return integer.toByteArray();
    }

    @Override
    public int getKeySize() {
        int id = this.curveId;
        if (id == -1) {
            return 0;
        }
        // A 521-bit field is not a whole number of bytes, so it cannot be a byte count times 8 and
        // is returned directly.
        if (id == 2) {
            return 521;
        }
        // Every other curve id gets its field size in bytes multiplied by 8.
        return EcKeyData.fieldSizeBytes(id) * 8;
    }
}
