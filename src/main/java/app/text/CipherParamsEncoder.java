/*
 * Codec that writes its value through BitWriter.writeBytes using an offset the constructor fixes
 * at 12.
 */
package app.text;

public class CipherParamsEncoder extends BaseCodec {
    public CipherParamsEncoder() {
        this.offset = 12;
    }

    @Override
    public void writeTo(BitWriter berEncoder) {
        berEncoder.writeBytes(this.value, this.offset);
    }
}
