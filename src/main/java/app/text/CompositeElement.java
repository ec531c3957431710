package app.text;

public class CompositeElement extends BaseCodec {

    public ContextSequence firstPart = new ContextSequence();
    public SigningHeader secondPart = new SigningHeader();
    public EncoderStep thirdPart = new EncoderStep();

    public CompositeElement() {
        this.offset = 0x30; // Constructed Type (SEQUENCE)
    }

    @Override
    public void writeTo(BitWriter writer) {
        // 1. Encode contents to temporary stream
        BitWriter tmp = new BitWriter();
        firstPart.writeTo(tmp);
        secondPart.writeTo(tmp);
        thirdPart.writeTo(tmp);

        // 2. Wrap with TLV
        tmp.flags = this.offset; // Ensure flags set for header generation
        byte[] content = tmp.encode().data;
        writer.writeBytes(content);
    }

    @Override
    public int readContent(byte[] b, int off) {
        int cur = off;

        // 1. Delegate Item 1
        cur = firstPart.readValue(b, cur);
        if (!firstPart.complete) return cur;

        // 2. Delegate Item 2
        cur = secondPart.readValue(b, cur);
        if (!secondPart.complete) return cur;

        // 3. Delegate Item 3
        cur = thirdPart.readValue(b, cur);
        if (!thirdPart.complete) return cur;

        // 4. Finalize
        return finishContent(b, cur);
    }

}
