/*
 * A SigningHeader subclass that adds nothing beyond a no-argument constructor.
 */
package app.text;

public class DefaultCodec extends SigningHeader {
  public DefaultCodec() {
  }
}
