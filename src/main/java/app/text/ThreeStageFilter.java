/*
 * Codec made of three SizeBox stages that are read and written in a fixed order. writeTo encodes
 * the stages into a nested BitWriter tagged with offset. readContent stops at the first incomplete
 * stage and returns its position, and calls finishContent only after all three stages are
 * complete.
 */
package app.text;

public class ThreeStageFilter extends BaseCodec {
    public SizeBox stageA = new SizeBox();
    public SizeBox stageB = new SizeBox();
    public SizeBox stageC = new SizeBox();

    public ThreeStageFilter() {
        // This value becomes the flags of the nested writer in writeTo.
        this.offset = 48;
    }

    @Override // app.text.BaseCodec
    public void writeTo(BitWriter out) {
        BitWriter content = new BitWriter();
        this.stageA.writeTo(content);
        this.stageB.writeTo(content);
        this.stageC.writeTo(content);
        // The flags are set after the stages are written and before encoding.
        content.flags = this.offset;
        out.writeBytes(content.encode());
    }

    @Override // app.text.BaseCodec
    public int readContent(byte[] data, int pos) {
        int afterA = this.stageA.readValue(data, pos);
        if (!this.stageA.complete) {
            return afterA;
        }
        // Each stage starts where the previous one stopped.
        int afterB = this.stageB.readValue(data, afterA);
        if (!this.stageB.complete) {
            return afterB;
        }
        int afterC = this.stageC.readValue(data, afterB);
        return !this.stageC.complete ? afterC : finishContent(data, afterC);
    }
}
