/*
 * Block mode whose block step transforms the inherited block in place with four key words that
 * XxteaEngine loads from the key; iv.length sets both sizes, so a null IV throws.
 */
package app.text;

public class XteaEngine extends FeedbackCipherMode {

    public int[] keyWords;
	
	public XteaEngine(byte[] key, byte[] iv, int mode, int padding, int thiskey) {
        super(iv, iv.length, iv.length, mode, padding, thiskey);
        keyWords = new int[4];
        XxteaEngine.loadWords(key, keyWords);
        initialized = true;
	}
    public void encryptBlock() {
        XxteaEngine.transform(block, keyWords);
    }
}
