package app.text;

public class OptionalPayloadElement extends BaseCodec {

    public EngineImpl firstPart = new EngineImpl();
    public DigestAdapter secondPart = new DigestAdapter();
    public ChallengeResponseBase thirdPart = new ChallengeResponseBase();

    public DefiniteLengthNode optionWrapper = new DefiniteLengthNode();
    public byte[] payloadBytes = null;

    // State flag
    public boolean optionRead = false;

    public OptionalPayloadElement() {
        this.offset = 0x30; // Constructed Type (SEQUENCE)
        this.optionWrapper.setCheckTag(false);
        this.optionWrapper.offset = 0xA0;
        this.optionWrapper.setCheckLength(false);
    }

    @Override
    public void writeTo(BitWriter writer) {
        // 1. Encode contents to temporary stream
        BitWriter tmp = new BitWriter();
        tmp.writeInteger(firstPart.value, firstPart.offset);
        secondPart.writeTo(tmp);
        tmp.writeBytes(thirdPart.value, thirdPart.offset);

        // Only write optional elements if they were actually parsed/set
        if (optionWrapper.checkLength) {
            optionWrapper.offset = 0xA0;
            optionWrapper.writeTo(tmp);
        }

        if (payloadBytes != null) {
            tmp.writeBytes(payloadBytes);
        }

        // 2. Wrap with TLV
        tmp.flags = this.offset;
        byte[] content = tmp.encode().data;
        writer.writeBytes(content);
    }

    @Override
    public int readContent(byte[] b, int off) {
        int end = length + off;
        int cur = off;

        // 1. Delegate Integer
        cur = firstPart.readValue(b, cur);
        if (!firstPart.complete) return cur;

        // 2. Delegate second element
        cur = secondPart.readValue(b, cur);
        if (!secondPart.complete) return cur;

        // 3. Delegate Mandatory Wrapper
        cur = thirdPart.readValue(b, cur);
        if (!thirdPart.complete) return cur;

        // Check if we are at the end immediately
        if (cur == end) return finishContent(b, cur);

        // 4. Check Optional Wrapper [0]
        if (!optionRead) {
            if (cur >= b.length) return cur;
            // Check tag
            if ((b[cur] & 0xFF) == 0xA0) {
                optionWrapper.checkLength = true;
            }
            optionRead = true;
        }

        // 5. Delegate Optional Wrapper
        if (optionWrapper.checkLength) {
            cur = optionWrapper.readValue(b, cur);
        }

        // 6. Stash remaining bytes up to the end of this element
        if (cur < end && end <= b.length) {
            payloadBytes = ByteUtil.copyRange(b, cur, end - cur);
            // Advance cursor to end
            cur = end;
        }

        return finishContent(b, cur);
    }

}
