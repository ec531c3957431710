/*
 * Transforms one block in place with a key expanded by BlockCore.expandKey, choosing between
 * BlockCore.forwardCipher and a pass built from BlockCore steps according to the inherited mode.
 * That pass reads four words, makes sixteen roundStep calls grouped five, six and five, runs
 * invertStep on words 3 down to 0 between the groups, and writes the words back.
 */
package app.text;

public class InverseCipher extends FeedbackMode {
    public int[] keyWords;

    public InverseCipher(byte[] bArr, byte[] bArr2, int i, int i2, int i3) {
        super(bArr2, 8, 8, i, i2, i3);
        this.keyWords = BlockCore.expandKey(bArr);
        this.initialized = true;
    }

    @Override
    public void cipherBlock() {
        int i2 = this.mode;
        // Modes 3, 4 and 6 use forwardCipher; every other mode value takes the step sequence
        // below.
        if (i2 != 4 && i2 != 3 && i2 != 6) {
            byte[] bArr = this.workBlock;
            int[] iArr = this.keyWords;
            // Starts at 63 and is threaded through every roundStep call, each of which returns the
            // index used by the next call.
            int i3 = 63;
            int[] iArr2 = new int[4];
            for (int i4 = 0; i4 < 4; i4++) {
                iArr2[i4] = BlockCore.readWord(bArr, i4 * 2);
            }
            for (int i5 = 0; i5 < 5; i5++) {
                i3 = BlockCore.roundStep(iArr2, iArr, i3);
            }
            BlockCore.invertStep(iArr2, 3, iArr);
            BlockCore.invertStep(iArr2, 2, iArr);
            BlockCore.invertStep(iArr2, 1, iArr);
            BlockCore.invertStep(iArr2, 0, iArr);
            for (int i6 = 0; i6 < 6; i6++) {
                i3 = BlockCore.roundStep(iArr2, iArr, i3);
            }
            BlockCore.invertStep(iArr2, 3, iArr);
            BlockCore.invertStep(iArr2, 2, iArr);
            BlockCore.invertStep(iArr2, 1, iArr);
            BlockCore.invertStep(iArr2, 0, iArr);
            for (int i7 = 0; i7 < 5; i7++) {
                i3 = BlockCore.roundStep(iArr2, iArr, i3) & 255;
            }
            // Each word goes back low byte first at offsets 0, 2, 4 and 6; for example, word 1
            // holding 0x1234 puts 0x34 at index 2 and 0x12 at index 3.
            for (int i8 = 0; i8 < 4; i8++) {
                int i9 = iArr2[i8];
                int i10 = i8 * 2;
                bArr[i10] = (byte) i9;
                bArr[i10 + 1] = (byte) (i9 >>> 8);
            }
        } else {
            BlockCore.forwardCipher(this.workBlock, this.keyWords);
        }
    }
}
