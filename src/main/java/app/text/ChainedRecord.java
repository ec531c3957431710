package app.text;

/** The name KeyValueElement gives the RSA public key: SEQUENCE of modulus and exponent (PairBox). */
public class ChainedRecord extends PairBox {
}
