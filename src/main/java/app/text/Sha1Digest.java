/*
 * Computes SHA-1 by collecting input in a 64-byte buffer, compressing each full block into the
 * five chaining words at the start of state, and counting message bits in a 64-bit counter split
 * over countHigh and countLow. doFinal pads the last block, appends that bit count and serialises
 * the chaining words; finished makes a repeated doFinal return the same digest without padding
 * again. update and doFinal both refuse to run unless BaseSession.ALLOW_STREAMS is set.
 */
package app.text;

/**
 * SHA-1 message digest.
 */
public class Sha1Digest extends AbstractDigest {
    
    // Read once per round, indexed by the group of 20 rounds.
    public static final int[] EMPTY = {0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC, 0xCA62C1D6};
    
    /**
     * Only entries 0 to 4 serve as the chaining value; clone copies all twenty.
     */
    public int[] state = new int[20];
    public int bufferOffset = 0;
    public byte[] buffer = new byte[64];
    public int countHigh = 0;
    public int countLow = 0;
    public boolean finished = false;
    public int[] words = new int[80];
    
    public Sha1Digest() {
        super();
        digestBits = 160;
        reset();
    }
    
    @Override
    public Object clone() {
        final Sha1Digest result = new Sha1Digest();
        for(int stateTeil = 0; stateTeil < 20; ++stateTeil) {
            result.state[stateTeil] = state[stateTeil];
        }
        result.bufferOffset = bufferOffset;
        
        for(int bufferTeil = 0; bufferTeil < buffer.length; ++bufferTeil)
        {
            result.buffer[bufferTeil] = buffer[bufferTeil];
        }
        result.countHigh = countHigh;
        result.countLow = countLow;
        result.finished = finished;
        
        for(int j = 0; j < words.length; ++j) {
            result.words[j] = words[j];
        }
        
        return result;
    }
    
    @Override
    public void reset() {
        countLow = 0;
        countHigh = 0;
        bufferOffset = 0;
        state[0] = 0x67452301;
        state[1] = (int)0xEFCDAB89;
        state[2] = (int)0x98BADCFE;
        state[3] = 0x10325476;
        state[4] = (int)0xC3D2E1F0;
        finished = false;
    }
    
    @Override
    public void update(final byte[] bs, final int offset, int length) {
        if(!BaseSession.ALLOW_STREAMS) {
            throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 19, 19, 59));
        }
        if(bs == null) {
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 38, 4, 67));
        }
        
        int i = offset;
        while(length > 0) {
            // Example: with 60 bytes buffered and 10 to add, 4 bytes complete the block, it is
            // compressed, and the other 6 start the next one.
            final int amount = Math.min(length, 64 - bufferOffset);
            System.arraycopy(bs, i, buffer, bufferOffset, amount);
            i += amount;
            length -= amount;
            bufferOffset += amount;
            // The bit count is kept as an unsigned 64-bit value in countHigh:countLow.
            final int updatedCount = countLow + (amount * 8);
            // A negative countLow has its top bit set, so a non-negative sum means it passed 2^32
            // and the carry goes to countHigh; adding at most 512 bits cannot wrap twice.
            if(countLow < 0 && updatedCount >= 0) {
                ++countHigh;
                if(countHigh == 0) {
                    break;
                }
            }
            countLow = updatedCount;
            
            if(bufferOffset == 64) {
                processBlock();
            }
        }
    }
        
    public final void processBlock() {
        for(int i = 0; i < 16; ++i) {
            words[i] = (buffer[0 + i * 4] << 24 & 0xFF000000)
                | (buffer[1 + i * 4] << 16 & 0x00FF0000)
                | (buffer[2 + i * 4] << 8 & 0x0000FF00)
                | (buffer[3 + i * 4] & 0x000000FF);
        }
        for(int i = 16; i < 80; ++i) {
            // Each expanded word is the XOR of four earlier ones, rotated left by 1.
            words[i] = (words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16]);
            words[i] = words[i] << 1 | words[i] >>> 31;
        }
        
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        // The four stages differ only in their mixing function (choose, parity, majority, parity)
        // and their constant from EMPTY; after each step the registers shift down, with b rotated
        // left by 30.
        for(int i = 0; i < 20; ++i) {
            final int j = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + words[i];
            e = d;
            d = c;
            c = ((b << 30) | (b >>> 2));
            b = a;
            a = j + EMPTY[0];
        }
        for(int i = 20; i < 40; ++i) {
            final int j = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + words[i];
            e = d;
            d = c;
            c = ((b << 30) | (b >>> 2));
            b = a;
            a = j + EMPTY[1];
        }
        for(int i = 40; i < 60; ++i) {
            final int j = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + words[i];
            e = d;
            d = c;
            c = ((b << 30) | (b >>> 2));
            b = a;
            a = j + EMPTY[2];
        }
        for(int i = 60; i < 80; ++i) {
            final int j = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + words[i];
            e = d;
            d = c;
            c = ((b << 30) | (b >>> 2));
            b = a;
            a = j + EMPTY[3];
        }
        
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        bufferOffset = 0;
    }
    
    @Override
    public byte[] doFinal() {
        if(!BaseSession.ALLOW_STREAMS) {
            throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 0, 19, 96));
        }
        if(!finished) {
            // The 0x80 marker and the 8-byte length need 9 bytes, so more than 55 buffered bytes
            // force an extra block. Example: with 60 bytes, 0x80 goes to index 60, zeros fill 61
            // to 63, that block is compressed, and a fresh block is zeroed up to 56.
            if(bufferOffset > 55) {
                buffer[bufferOffset++] = (byte)0x80;
                while(bufferOffset < 64) {
                    buffer[bufferOffset++] = 0;
                }
                processBlock();
                while(bufferOffset < 56) {
                    buffer[bufferOffset++] = 0;
                }
            }
            else {
                buffer[bufferOffset++] = (byte)0x80;
                while(bufferOffset < 56) {
                    buffer[bufferOffset++] = 0;
                }
            }
            // The bit count fills the last eight bytes big-endian; for a 3-byte message countLow
            // is 24, so buffer[63] is 0x18 and the other length bytes are zero.
            buffer[56] = (byte)(countHigh >>> 24);
            buffer[57] = (byte)(countHigh >>> 16);
            buffer[58] = (byte)(countHigh >>> 8);
            buffer[59] = (byte)(countHigh);
            buffer[60] = (byte)(countLow >>> 24);
            buffer[61] = (byte)(countLow >>> 16);
            buffer[62] = (byte)(countLow >>> 8);
            buffer[63] = (byte)(countLow);
            processBlock();
            for(int i = 0; i < 64; ++i) {
                buffer[i] = 0;
            }
            // Buffer and counter are cleared but state is kept, so later calls rebuild the digest
            // from it.
            countLow = countHigh = 0;
            finished = true;
        }
        digest = new byte[20];
        for(int i = 0; i < 20; ++i) {
            // Each chaining word yields four bytes, most significant first; for example byte 5 is
            // bits 16 to 23 of state[1].
            digest[i] = (byte)(state[i / 4] >>> (24 - (8 * (i % 4))));
        }
        return digest;
    }
}
