package app.text;

/** An AlgorithmIdentifier whose callers name its OID element oid: the same object as algorithm. */
public class SigningHeader extends AlgorithmParamsEncoder {
    public ObjectIdentifier oid = algorithm;
}
