package app.text;

/** The name Asn1Codec gives ObjectIdentifier. */
public class EmptyRecord2 extends ObjectIdentifier {
}
