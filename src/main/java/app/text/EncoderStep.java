/*
 * Codec step with offset fixed at 3, optionally carrying a byte payload, which it checks before
 * writing it to a BitWriter.
 */
package app.text;

public class EncoderStep extends BaseCodec {

    public EncoderStep() {
        this.offset = 3;
    }

    public EncoderStep(byte[] payload) {
        this.offset = 3;
        this.value = payload;
    }

    @Override
    public void writeTo(BitWriter writer) {
        byte[] data = value;
        int uid = offset;
        writer.getClass();
        // Rejects a null or empty payload, or one whose signed first byte is above 7, so negative
        // first bytes still pass.
        if (data == null || data.length == 0 || data[0] > 7) {
            throw new ProtocolException(null, 445, StringDecoder.unscrambleString("", 373, 15, 61));
        } else {
            writer.writeBytes(data, uid);
            return;
        }
    }
}
