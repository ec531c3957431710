/*
 * Holds a peer key and a locally built key and derives a shared secret from them. setMode must run
 * first: it creates peerKey and stores a key type in it. setKeyBytes then loads the peer's bytes,
 * and onIndex builds ownKey for the same type. encode combines the two keys through one of two
 * back ends, chosen by the runtime type of ServiceFactory.instance.
 */
package app.text;

import java.math.BigInteger;

public class DeltaEncoder extends BaseSlot {
	

	/**
	 * Maps an index from 0 to 6 to its fixed value.
	 *
	 * @param value the index
	 * @return the value for that index
	 */
	public static int indexToValue(int value) {
		// The results are exactly the ids setMode accepts; for example 3 and 5 both give 29. Any
		// index outside 0 to 6 throws ProtocolException.
		return switch (value) {
			case 0 -> 23;
			case 1 -> 24;
			case 2 -> 25;
			case 3, 5 -> 29;
			case 4, 6 -> 30;
			default -> throw new ProtocolException(0,
					StringDecoder.unscrambleString("",
					12544, 28, 42));
		};
	}

	/**
	 * Null until loadKey runs, so getEncoded and encode need onIndex to have been called first.
	 */
	public EcKeyData ownKey = null;
	public EcKeyData peerKey = null;

	@Override
	public void onIndex(int index) {
		// The index is ignored, and ownKey is rebuilt from peerKey's type, so peerKey must already
		// exist.
		this.loadKey();
	}

	@Override
	public void onReset() {
	}

    /**
     * Maps an algorithm id to its key type and, if requested, remembers the id.
     */
    public void setMode(int alg, boolean noMap) {
        int type;
        // For example, 29 gives type 5 and 30 gives type 6. An unknown id throws before peerKey is
        // created or changed.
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
                throw new ProtocolException(0, StringDecoder.unscrambleString("", 12572, 25, 28));
        }
        if (peerKey == null)
            peerKey = new EcKeyData();
        peerKey.encodedLength = type;
        // Records the id in the inherited lastIndex only when asked.
        if (noMap)
            lastIndex = alg;
    }

    @Override
    public void setModulus(BigInteger val) {
    }

    @Override
    public void setKeyBytes(byte[] keyData) {
        // For a secret kind, the bytes are kept raw, so 32 bytes give a bitLength of 256.
        // Otherwise bitLength follows the parsed firstPart, or is 0 if there is none.
        if (peerKey.isSecretKind()) {
            peerKey.altData = keyData;
            bitLength = 8 * keyData.length;
        } else {
            peerKey.parse(keyData);
            bitLength = peerKey.firstPart == null ? 0 : 8 * peerKey.firstPart.length;
        }
    }

    @Override
    public byte[] getEncoded() {
        if (ownKey.isSecretKind())
            return ownKey.altData;
        return ownKey.encode(false);
    }

    @Override
    public void setExponent(BigInteger val) {
    }

    // The secret that ownKey agrees with peerKey.
    @Override
    public byte[] encode() {
        try {
            EcKeyData value = ownKey;
            EcKeyData base = this.peerKey;
            if (value == null) {
                throw new EncodingException(StringDecoder.unscrambleString("",
                        1568, 42, 45));
            }
            // A secret is derived only when both keys share a type.
            if (value.type != base.type) {
                throw new EncodingException(StringDecoder.unscrambleString("",
                        1610, 41, 111));
            }
            return ServiceFactory.instance instanceof NameIndex ? SignatureVerifier.deriveSecret(value, base, null, false, false, null)
                    : CipherCore.combine(value.getKey(), base, false);
        } catch (Throwable escalateVar) {
            // Every throwable, checked or not, goes through rethrow.
            throw rethrow(escalateVar);
        }
    }

    @Override
    public byte [] encodeDelta() {
        return getEncoded();
    }

        /**
         * Looks up a component by a decoded key, gives it the curve
         * index of peerKey and stores the key it builds in ownKey.
         */
        public void loadKey()
        {
                // Passes the type set by setMode to the builder, so ownKey matches the peer's
                // curve.
                int N = peerKey.encodedLength;
                String streamID = StringDecoder.unscrambleString("", 1651, 4, 79);
                CryptoBase store = ServiceFactory.instance.getConnection(streamID);
                Object result;
                // This follows the same back-end split that encode uses.
                if (ServiceFactory.instance instanceof NameIndex)
                {
                        SignatureVerifier verifier = (SignatureVerifier) store;
                        verifier.length = N;
                        result = verifier.build(true);
                }
                else
                {
                        CipherCore core = (CipherCore) store;
                        core.params.encodedLength = N;
                        result = core.build(true);
                }
                this.ownKey = (EcKeyData) result;
        }

        @Override
        public byte[] toByteArray2()
        {
                return serialize();
        }
}
