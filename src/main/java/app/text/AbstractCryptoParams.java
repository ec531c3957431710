package app.text;

public abstract class AbstractCryptoParams extends CryptoBase {
}
