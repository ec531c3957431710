package app.text;

/**
 * Marks a ServiceFactory that hands out the JCA provider's engines (SignatureVerifier) rather
 * than the library's own (CipherCore). ENCODED_TEXT names the provider that compliance mode
 * (BaseSession.COMPLIANCE_MODE) asks for: the tree doesn't say which, so it is the platform's default.
 */
public interface NameIndex {
    String ENCODED_TEXT = "";
}
