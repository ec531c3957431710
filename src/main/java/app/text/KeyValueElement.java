/*
 * Encodes and decodes a SEQUENCE made of an algorithm identifier followed by a wrapped payload,
 * then picks a decoder for the payload by comparing the identifier's OID string with FrameTypes
 * constants. Writing encodes both parts into a scratch writer and emits them under the 0x30 tag.
 * Reading checks that each part is complete before moving on, and the payload is only inspected
 * once both parts are complete. The object built from the payload is stored in the decoded field.
 */
package app.text;

public class KeyValueElement extends BaseCodec {

    public SigningHeader algorithmId = new SigningHeader();
    public EncoderStep payload = new EncoderStep();

    // Polymorphism container
    public BaseCodec decoded = null;

    public KeyValueElement() {
        this.offset = 0x30; // Constructed Type (SEQUENCE)
    }

    @Override
    public void writeTo(BitWriter writer) {
        // 1. Encode contents to temporary stream
        BitWriter tmp = new BitWriter();
        algorithmId.writeTo(tmp);
        payload.writeTo(tmp);

        // 2. Wrap with TLV
        tmp.flags = this.offset;
        byte[] content = tmp.encode().data;
        writer.writeBytes(content);
    }

    @Override
    public int readContent(byte[] b, int off) {
        int cur = off;

        // 1. Read OID
        cur = algorithmId.readValue(b, cur);
        if (!algorithmId.complete) return cur;

        // 2. Read Payload Wrapper
        cur = payload.readValue(b, cur);
        if (!payload.complete) return cur;

        // 3. Inspect Prefix (Must be 0)
        byte[] full = payload.value;
        // The payload's first byte must be zero. It is dropped before the remaining bytes reach
        // the chosen decoder, so a payload of 00 AB CD becomes AB CD.
        if (full[0] != 0x00) {
            throw new ProtocolException(null, 0xE1, StringDecoder.unscrambleString("", 390, 31, 67));
        }

        // 4. Strip Prefix & Instantiate
        byte[] data = new byte[full.length - 1];
        System.arraycopy(full, 1, data, 0, data.length);

        if (algorithmId.oid.value.equals(FrameTypes.textConstant02)) {
            decoded = new ChainedRecord();
            decoded.readValue(data, 0);
        } else if (algorithmId.oid.value.equals(FrameTypes.idDsa)) {
            decoded = new SizeBox();
            decoded.readValue(data, 0);
        } else if (algorithmId.oid.value.equals(FrameTypes.textConstant14)) {
            // For these identifiers the stripped bytes are kept as an EncoderStep without further
            // parsing.
            decoded = new EncoderStep(data); // RAW Wrapper
        } else if (algorithmId.oid.value.equals(FrameTypes.textConstant22) || algorithmId.oid.value.equals(FrameTypes.textConstant23)) {
            decoded = new EncoderStep(data); // RAW Wrapper
        } else {
            throw new ProtocolException(null, 0xE1, StringDecoder.unscrambleString("", 421, 43, 21) + algorithmId.oid.value + "");
        }

        return finishContent(b, cur);
    }

}
