package app.text;

/** The name DigestAlgorithmEncoder (a Validity) gives the time element Base64Decoder. */
public class DateCode extends Base64Decoder {
}
