package app.text;

/** Extensions (SEQUENCE OF Extension: OID, critical flag, OCTET STRING value) as SignedContainer loads them. */
public class AttributeSet {
    public DerReader list;

    public void load(byte[] encoded) {
        list = new DerReader(encoded);
    }
}
