package app.text;

public class ByteResource extends AbstractHmac {
  public ByteResource(byte[] b) {
    super(Strings.formatText(467, 3, 114), b);
  }

  /**
   * Resolves the digest for the given name through the shared HmacHelper.
   */
  @Override
  public AbstractDigest createHash(String name) {
    DigestProvider provider = DigestProviders.instance;
    return HmacHelper.instance.getDecoder(name);
  }
}
