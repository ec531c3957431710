package app.text;

import java.security.AlgorithmParameters;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Hashtable;

/**
 * The domain parameters of a prime-field curve, unsigned big-endian. The cache holds them by the
 * table entry that EcKeyData.mapSlot gives, for each curve of EcKeyData's table that the
 * platform's JCA knows by its OID.
 */
public class EcCurveData {
    public static final Hashtable<Integer, EcCurveData> cache = new Hashtable<>();

    public byte[] field;
    public byte[] a;
    public byte[] b;
    public byte[] gx;
    public byte[] gy;
    public byte[] order;
    public int cofactor;

    static {
        for (int index = 0; index < EcKeyData.OIDS.length; index++) {
            int slot = EcKeyData.mapSlot(index);
            if (slot < 0 || EcKeyData.labelFor(index) == null) {
                continue;
            }
            try {
                AlgorithmParameters parameters = AlgorithmParameters.getInstance(EcKeyData.label);
                parameters.init(new ECGenParameterSpec(EcKeyData.labelFor(index)));
                cache.put(slot, new EcCurveData(parameters.getParameterSpec(ECParameterSpec.class)));
            } catch (Exception unknownCurve) {
                // the platform lacks this curve
            }
        }
    }

    public EcCurveData(ECParameterSpec spec) {
        field = CryptoUtil.unsigned(((ECFieldFp) spec.getCurve().getField()).getP());
        a = CryptoUtil.unsigned(spec.getCurve().getA());
        b = CryptoUtil.unsigned(spec.getCurve().getB());
        gx = CryptoUtil.unsigned(spec.getGenerator().getAffineX());
        gy = CryptoUtil.unsigned(spec.getGenerator().getAffineY());
        order = CryptoUtil.unsigned(spec.getOrder());
        cofactor = spec.getCofactor();
    }
}
