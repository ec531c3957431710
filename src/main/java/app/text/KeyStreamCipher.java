/*
 * Feedback-mode cipher whose block step runs a ChaCha20 core; the constructor sets up the engine
 * with key, nonce and iv and marks the instance ready to use.
 */
package app.text;

public class KeyStreamCipher extends FeedbackMode {

    public KeyStreamCipher(byte[] key, byte[] nonce, int counter, int attrSize, long iv) {
        super(nonce, 64, 64, counter, attrSize, 64);
        engine = new ChaCha20Core();
        engine.initialize(key, nonce, iv);
        this.directMode = true;
        initialized = true;
    }

    /**
     * Update a block of data
     */
    @Override
    public void cipherBlock() throws CryptoException {
        ChaCha20Core chacha = engine;
        byte[] block = workBlock;
        ChaCha20Core.processBlocks(block, chacha.state, chacha.workState, chacha.keyBlock, chacha.bufferPos);
        // bufferPos advances by the block length and wraps at 64, the ChaCha20 block size, so 48
        // plus a 32-byte block leaves 16.
        chacha.bufferPos += block.length;
        chacha.bufferPos %= 64;
    }

    public ChaCha20Core engine;
}
