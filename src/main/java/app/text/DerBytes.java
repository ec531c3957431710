/*
 * Passes a fixed string from StringDecoder, together with the given bytes, to the AbstractHmac
 * constructor.
 */
package app.text;

public class DerBytes extends AbstractHmac {
    
    public DerBytes(final byte[] algorithms) {
        super(StringDecoder.unscrambleString("", 0, 6, 105), algorithms);
    }
}
