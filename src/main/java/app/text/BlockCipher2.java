/*
 * Packs the key bytes into four ints with XteaSpec.bytesToInts, keeps the round count and counter
 * given to the constructor (replacing the 32 and 0 set first), and encrypts by passing the
 * inherited block to XteaSpec.xteaProcess.
 */
package app.text;

public class BlockCipher2 extends FeedbackCipherMode {
    public int[] keyWords;
    public int rounds;
    public int counter;

    public BlockCipher2(byte[] bArr, byte[] bArr2, int i, int i2, int i3, int i4, int i5) {
        super(bArr2, 8, 8, i, i2, i5);
        int[] iArr = new int[4];
        this.keyWords = iArr;
        this.rounds = 32;
        this.counter = 0;
        XteaSpec.bytesToInts(bArr, iArr);
        this.rounds = i3;
        this.counter = i4;
        this.initialized = true;
    }

    @Override
    public void encryptBlock() {
        XteaSpec.xteaProcess(this.block, this.keyWords, this.rounds, this.counter);
    }
}
