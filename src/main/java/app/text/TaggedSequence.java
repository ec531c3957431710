/*
 * Reads and writes a header integer, a body and a trailer, then an optional part tagged 161, an
 * explicit part and an optional part tagged 162. readContent can resume: each part's readValue
 * starts where the previous one ended, and when a part is incomplete the position reached is
 * returned so that a later call can continue. The checkLength flags of the two optional parts act
 * as presence flags, which readContent sets from the next tag byte and writeTo uses to decide what
 * to emit.
 */
package app.text;

public class TaggedSequence extends CompositeReader {
    public DefiniteLengthNode contentTag;
    public ByteArrayRecord explicitTag;
    public ContextTagNode implicitTag;
    public boolean firstTagChecked;
    public boolean secondTagChecked;

    public TaggedSequence(ChunkConsumer chunkConsumer) {
        super(chunkConsumer);
        this.contentTag = new DefiniteLengthNode();
        this.explicitTag = new ByteArrayRecord();
        this.implicitTag = new ContextTagNode();
        this.firstTagChecked = false;
        this.secondTagChecked = false;
        // Tag and length checks are switched off on both optional parts; readContent then sets
        // checkLength per message.
        this.contentTag.setCheckTag(false);
        this.contentTag.offset = 161;
        this.implicitTag.setCheckTag(false);
        this.implicitTag.setCheckLength(false);
        this.implicitTag.offset = 162;
    }

    @Override
    public void writeTo(BitWriter bitWriter) {
        BitWriter bitWriter2 = new BitWriter();
        EngineImpl engineImpl = this.header;
        bitWriter2.writeInteger(engineImpl.value, engineImpl.tag);
        this.body.writeTo(bitWriter2);
        this.trailer.writeTo(bitWriter2);
        DefiniteLengthNode definiteLengthNode = this.contentTag;
        // The 161 part is written only when marked present, with its offset reset to 161 first in
        // case it was changed.
        if (definiteLengthNode.checkLength) {
            definiteLengthNode.offset = 161;
            definiteLengthNode.writeTo(bitWriter2);
        }
        this.explicitTag.writeTo(bitWriter2);
        BaseCodec baseCodec = this.implicitTag;
        if (baseCodec.checkLength) {
            baseCodec.offset = 162;
            // This part is written as its raw value under tag 162 through the inner writer, not
            // through its own writeTo.
            bitWriter2.writeBytes(baseCodec.value, 162);
        }
        bitWriter2.flags = this.offset;
        bitWriter.writeBytes(bitWriter2.encode());
    }

    @Override
    public int readContent(byte[] bArr, int i) {
        int readValue = this.header.readValue(bArr, i);
        if (!this.header.complete) {
            return readValue;
        }
        int readValue2 = this.body.readValue(bArr, readValue);
        if (!this.body.complete) {
            return readValue2;
        }
        int readValue3 = this.trailer.readValue(bArr, readValue2);
        if (!this.trailer.complete) {
            return readValue3;
        }
        // The optional [1] tag is detected once, on the first pass that reaches it
        if (!this.firstTagChecked) {
            // If the data ends right after the trailer, nothing is decided yet, so a later call
            // with more bytes can still inspect the tag byte.
            if (readValue3 >= bArr.length) {
                return readValue3;
            }
            if ((bArr[readValue3] & 255) == 161) {
                this.contentTag.checkLength = true;
            } else {
                this.contentTag.checkLength = false;
            }
            this.firstTagChecked = true;
        }
        int readValue4 = this.contentTag.checkLength ? this.contentTag.readValue(bArr, readValue3) : readValue3;
        if (this.contentTag.checkLength && !this.contentTag.complete) {
            return readValue4;
        }
        int readValue5 = this.explicitTag.readValue(bArr, readValue4);
        if (!this.explicitTag.complete) {
            return readValue5;
        }
        // Unlike the first optional tag, reaching the end of the data here does not return early;
        // finishContent still runs, and the 162 check is left for a later pass.
        if (readValue5 < bArr.length) {
            if (!this.secondTagChecked) {
                if ((bArr[readValue5] & 255) == 162) {
                    this.implicitTag.checkLength = true;
                } else {
                    this.implicitTag.checkLength = false;
                }
                this.secondTagChecked = true;
            }
            if (this.implicitTag.checkLength) {
                readValue5 = this.implicitTag.readValue(bArr, readValue5);
            }
        }
        return finishContent(bArr, readValue5);
    }
}
