package app.text;

public class ByteTransformer {
    public static Object LOCK = new Object();
    public boolean isClient = true;

    public short version;
    public CryptoContext rsaPublicKey;

    public byte[] process(byte[] data) {
        try {
            CryptoContext context = rsaPublicKey;
            if (context.getTypeCode() != 1) {
                throw new ProtocolException(null, 278,
                        StringTable.get("",
                        104, 58, 23));
            }
            RsaPublicKeyComponents keys;
            if (isLargeRsaKey()) {
                keys = loadRsaKeyParametersFromPrivate();
            } else {
                keys = loadPublicKey(context);
            }
            Config config = ConfigHolder.INSTANCE;
            String keyType = StringTable.get("",
                    1123, 7, 9);
            if (!(keys instanceof RsaPublicKeyComponents)) {
                String actualType = (Object) keys instanceof KeyMaterial2
                        ? StringTable.get("",
                        1133, 3, 22) : keyType;
                throw new CryptoException(StringTable.get("",
                        1136, 11, 57) + actualType
                        + StringTable.get("",
                        1147, 51, 59));
            }
            String serviceName = StringTable.get("",
                    1130, 3, 55);
            CryptoBase instance = EngineRegistry.INSTANCE.getEngine(serviceName);
            byte[] result;
            if (instance instanceof HmacContext) {
                HmacContext hmacCtx = (HmacContext) instance;
                hmacCtx.loadKeySpec(keys);
                result = hmacCtx.transform(data, false, null, null, null);
            } else {
                AsymmetricKey engine = (AsymmetricKey) instance;
                engine.setKey(keys);
                result = engine.pushInput(data, false, null, null, null);
            }
            return stripLeadingZero(result);
        } catch (Throwable undeclared) {
            // rethrows checked exceptions without declaring them
            throw rethrow(undeclared);
        }
    }

}
