package app.text;

/**
 * The base of the public-key engines that ServiceFactory.getConnection hands out.
 */
public class CryptoBase {
}
