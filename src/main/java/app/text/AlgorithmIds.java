package app.text;

/** The OIDs of the keys whose RoundsParameterSpec has 3 (Ed25519) or 4 (Ed448) rounds. */
public final class AlgorithmIds {
    public static final String ROUNDS_3_OID = Identifiers.ED25519_OID;
    public static final String ROUNDS_4_OID = Identifiers.ED448_OID;
}
