package app.text;

/** PKCS#9 bag attributes that MetaTable reads: localKeyId and friendlyName. */
public final class AttributeNames {
    public static final String ROLE = "1.2.840.113549.1.9.21";
    public static final String USER = "1.2.840.113549.1.9.20";
}
