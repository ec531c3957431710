/*
 * An AbstractHmac whose first argument comes from StringTable2.sliceToken, paired with the given
 * bytes.
 */
package app.text;

public class HeaderPacket
extends AbstractHmac {

    public HeaderPacket(byte[] data16) {
        super(StringTable2.sliceToken(0, 4, 76), data16);
    }
}
