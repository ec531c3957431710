package app.text;

/** The OIDs of the keys whose RoundsParameterSpec has 3 (Ed25519) or 4 (Ed448) rounds. */
public final class AlgorithmIds {
    public static final String ROUNDS_3_OID = Identifiers.KEY_ALGORITHM_3;
    public static final String ROUNDS_4_OID = Identifiers.KEY_ALGORITHM_4;
}
