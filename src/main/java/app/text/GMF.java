package app.text;

import java.util.Base64;

/**
 * Text encoder component: process(1) encodes primary into secondary, process(2) decodes secondary into
 * primary, in the format that the field format names (1 Base64, 8 hexadecimal).
 */
public class GMF extends LevelGate {
    public Object listener;
    public byte[] primary = LineConstants.EMPTY_BYTES;
    public byte[] secondary = LineConstants.EMPTY_BYTES;
    public int format = 1;
    public boolean padding = true;
    public boolean decrypt = false;

    public GMF(Object listener, Object lock) {
        super(lock);
        this.listener = listener;
    }

    public void process(int operation) {
        if (format != 1 && format != 8) {
            throw new ProtocolException(null, 101, "unsupported format " + format);
        }
        if (operation == 1) {
            secondary = format == 8 ? ByteUtil.encodeBytes(8, primary, 0, primary.length, false)
                    : padding ? Base64.getEncoder().encode(primary) : Base64.getEncoder().withoutPadding().encode(primary);
        } else {
            primary = format == 8 ? ByteUtil.encodeBytes(8, secondary) : Base64.getMimeDecoder().decode(secondary);
        }
    }
}
