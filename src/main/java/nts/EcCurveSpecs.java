package nts;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

// Builds elliptic curve parameter specifications from stored curve data and encodes big integers as byte arrays.
public class EcCurveSpecs extends KeyFactoryHolder {
    public int curveId = -1;

    public static ECParameterSpec getCurveSpec(int deviceIndex) throws CryptoException {
        int factoryIndex = EcKeyData.mapSlot(deviceIndex);
        EcCurveData curveData = (EcCurveData) EcCurveData.cache.get(factoryIndex);
        if (curveData == null) throw new CryptoException(StringDecoder.unscrambleString("", 21216, 41, 16));

        EllipticCurve curve = new EllipticCurve(new ECFieldFp(new BigInteger(1, curveData.field)), new BigInteger(1, curveData.a), new BigInteger(1, curveData.b), null);
        return new ECParameterSpec(curve, new ECPoint(new BigInteger(1, curveData.gx), new BigInteger(1, curveData.gy)), new BigInteger(1, curveData.order), curveData.cofactor);
    }

    public static byte[] encodeBigInteger(BigInteger integer) {
        if (integer == null)
            return null;

        byte[] bytes = integer.toByteArray();
        return bytes;
    }

    @Override
    public int getKeySize() {
        int id = this.curveId;
        if (id == -1) {
            return 0;
        }
        String label = EcKeyData.label;
        if (id == 2) {
            return 521;
        }
        return EcKeyData.fieldSizeBytes(id) * 8;
    }
}
