package app.text;

/** The name AlgorithmParamsEncoder and Asn1Composite give ObjectIdentifier. */
public class EmptyRecord extends ObjectIdentifier {
}
