package app.text;

public class CipherStream2 extends FeedbackCipherMode {

    public int[] keys;
    public int[] table;

    public CipherStream2(byte[] pass, byte[] key, int rounds, int mix, int blockSize) {
        super(key, 16, 16, rounds, mix, blockSize);

        // Expand the key into the two tables
        this.keys = new int[40];
        this.table = new int[4*256];
        Cipher2.expandKey(pass, this.keys, this.table);
        this.initialized = true;
        return;
    }

    @Override
    public void encryptBlock() {
        Cipher2.encrypt(this.block, this.keys, this.table);
    }

}
