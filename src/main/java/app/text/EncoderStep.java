package app.text;

public class EncoderStep extends BaseCodec {

    public EncoderStep() {
        this.payloadType = 3;
    }

    public EncoderStep(byte[] payload) {
        this.payloadType = 3;
        this.payload = payload;
    }

    @Override
    public void writeTo(BitWriter writer) {
        byte[] data = payload;
        int uid = payloadType;
        writer.getClass();
        if (data == null || data.length == 0 || data[0] > 7) {
            throw new ProtocolException(null, 445, StringDecoder.unscrambleString("", 373, 15, 61));
        } else {
            writer.writeBytes(data, uid);
            return;
        }
    }
}
