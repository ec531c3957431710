package app.text;

/**
 * Plain field holder; nothing here sets values, so they start at Java defaults.
 */
public abstract class CipherStateBase {
        public int rounds;
        public byte[] keyBytes;
	public int bufferLength;
	public int blockOffset;
	public int bufferOffset;
	public int blockSize;
        public RingBuffer params;
        public long totalBits;
        public byte[] workBuffer;
        // the deflate encoder's scan index in its window
        public int position;
}
