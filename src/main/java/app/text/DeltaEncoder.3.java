package app.text;

public class DeltaEncoder extends BaseSlot {
    public StringConstants5 first = null;
    public StringConstants5 base = null;

    // Encodes the first value either in full or as a delta against the base value.
    @Override
    public byte[] encode() {
        try {
            StringConstants5 value = first;
            StringConstants5 base = this.base;
            EncodingContext context = EncodingContexts.current;
            if (value == null) {
                throw new EncodingException(StringDecoder.decode("",
                        1568, 42, 45));
            }
            if (value.type != base.type) {
                throw new EncodingException(StringDecoder.decode("",
                        1610, 41, 111));
            }
            return ServiceFactory.instance instanceof NameIndex ? Pkcs12EntryStore.createInstance(value, base, null, false, false, null)
                    : CompiledPattern.reset0(value.get(), base, false);
        } catch (Throwable escalateVar) {
            throw rethrow(escalateVar);
        }
    }

    @Override
    public byte [] encodeDelta() {
        return getEncoded();
    }
}
