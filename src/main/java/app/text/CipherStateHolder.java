package app.text;

/** The name HeaderedCodec, AsnSequence, StructuredFrame and Session give the AlgorithmIdentifier. */
public class CipherStateHolder extends SigningHeader {
}
