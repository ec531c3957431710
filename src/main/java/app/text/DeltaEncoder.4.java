package app.text;

public class DeltaEncoder extends BaseSlot
{
        public EcKeyData first = null;
        public EcKeyData base = null;

        /**
         * Looks up a component by a decoded key, gives it the encoded
         * length of base and stores what it builds in first.
         */
        public void loadKey()
        {
                int N = base.encodedLength;
                CompiledPattern self = RandomBytes.instance;
                String streamID = ThreeDsUtils.unscrambleString("", 1651, 4, 79);
                CryptoBase store = ServiceFactory.instance.getConnection(streamID);
                Object result;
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
                this.first = (EcKeyData) result;
        }

        @Override
        public byte[] toByteArray2()
        {
                return serialize();
        }
}
