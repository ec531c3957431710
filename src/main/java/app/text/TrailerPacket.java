/*
 * An AbstractHmac whose first argument comes from StringTable2.sliceBlock, paired with the given
 * bytes.
 */
package app.text;

public class TrailerPacket
extends AbstractHmac {

    public TrailerPacket(byte[] data16) {
        super(StringTable2.sliceBlock(0, 6, 36), data16);
    }
}
