package app.text;

import java.math.BigInteger;

public class DeltaEncoder extends BaseSlot {

    public EcKeyData first = null;
    public EcKeyData base = null;

    /**
     * Maps an algorithm id to its key type and, if requested, remembers the id.
     */
    public void setMode(int alg, boolean noMap) {
        int type;
        switch (alg) {
            case 23:
                type = 0;
                break;
            case 24:
                type = 1;
                break;
            case 25:
                type = 2;
                break;
            case 29:
                type = 5;
                break;
            case 30:
                type = 6;
                break;
            default:
                throw new ProtocolException(0, WebSocketReceiver.decode("", 12572, 25, 28));
        }
        if (base == null)
            base = new EcKeyData();
        base.encodedLength = type;
        if (noMap)
            lastIndex = alg;
    }

    @Override
    public void setModulus(BigInteger val) {
    }

    @Override
    public void setKeyBytes(byte[] keyData) {
        if (base.isSecretKind()) {
            base.altData = keyData;
            bitLength = 8 * keyData.length;
        } else {
            base.parse(keyData);
            bitLength = base.firstPart == null ? 0 : 8 * base.firstPart.length;
        }
    }

    @Override
    public byte[] getEncoded() {
        if (first.isSecretKind())
            return first.altData;
        return first.encode(false);
    }

    @Override
    public void setExponent(BigInteger val) {
    }

}
