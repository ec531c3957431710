package app.text;

/** A SET OF Attribute (OID and SET of values), read from its encoding. */
public class AttributeSet extends DefiniteLengthNode {
    public void load(byte[] encoded) {
        decode(encoded);
    }
}
