/*
 * An HMAC keyed with the given bytes, whose digest is looked up by name from the shared service
 * factory.
 */
package app.text;

public class ByteResource extends AbstractHmac {
  public ByteResource(byte[] b) {
    super(StringDecoder.unscrambleString("", 467, 3, 114), b);
  }

  @Override
  public AbstractDigest createHash(String name) {
    return ServiceFactory.instance.getDecoder(name);
  }
}
