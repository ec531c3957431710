package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

/** The library's X.509 and key-store helpers. */
public class CryptoUtil {

    // The EC key of a context: curve index, public point and, when held, the private value.
    public static Object parseStandard(CryptoContext context) {
        PublicKey publicKey = context.getPublicKey();
        PrivateKey privateKey = context.getPrivateKey();
        ECParameterSpec spec = publicKey instanceof ECPublicKey ? ((ECPublicKey) publicKey).getParams()
                : ((ECPrivateKey) privateKey).getParams();
        EcKeyData key = new EcKeyData();
        key.encodedLength = EcCurveSpecs.indexOfSpec(spec);
        int length = EcKeyData.lengthOf(key.encodedLength);
        if (publicKey instanceof ECPublicKey) {
            key.firstPart = EcKeyData.padTo(((ECPublicKey) publicKey).getW().getAffineX().toByteArray(), length);
            key.keyBytes = EcKeyData.padTo(((ECPublicKey) publicKey).getW().getAffineY().toByteArray(), length);
        }
        if (privateKey instanceof ECPrivateKey) {
            key.inputBlock = EcKeyData.padTo(((ECPrivateKey) privateKey).getS().toByteArray(), length);
        }
        return key;
    }

    // The EdDSA key of a context as raw strings: the public key ends its SubjectPublicKeyInfo.
    public static Object parseDirect(CryptoContext context) {
        EcKeyData key = new EcKeyData();
        byte[] encoded = context.getPublicKey().getEncoded();
        key.encodedLength = encoded.length > 50 ? 4 : 3;
        int length = EcKeyData.lengthOf(key.encodedLength);
        key.altData = ByteUtil.copyRange(encoded, encoded.length - length, length);
        return key;
    }
}
