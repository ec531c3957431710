package app.text;

/** Base of the AlgorithmIdentifiers PlainSpec, CipherDefaults and Session (MGF1 with its digest). */
public class AbstractSponge extends AlgorithmParamsEncoder {
}
