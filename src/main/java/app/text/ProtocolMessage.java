package app.text;

/** The name Asn1Sequence (EncryptedContentInfo) gives its content-encryption AlgorithmIdentifier. */
public class ProtocolMessage extends AlgorithmParamsEncoder {
}
