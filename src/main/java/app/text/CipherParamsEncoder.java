package app.text;

public class CipherParamsEncoder extends BerReader {
    public CipherParamsEncoder() {
        this.offset = 12;
    }

    @Override
    public void writeTo(BerEncoder berEncoder) {
        berEncoder.writeBytes(this.payload, this.offset);
    }
}
