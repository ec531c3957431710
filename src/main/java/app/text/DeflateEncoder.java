/*
 * Collects literal and match symbols for one block and writes the block in DEFLATE's
 * dynamic-Huffman form. addLiteral and addMatch store each symbol in window and windowLengths and
 * count its code in literalTree or distanceTree. When one of them reports 16384 symbols,
 * flushBlock builds the trees and writes the header, the trees, every stored symbol and the
 * end-of-block code to the RingBuffer. flushBlock clears nothing, so reset must run before the
 * next block.
 */
package app.text;

public class DeflateEncoder
{

    /**
     * 0 marks a literal; any other value is the match distance, which is at least 1. Indexed like
     * window.
     */
    public short[] windowLengths;
    /**
     * Holds the literal byte, or the match length minus 3.
     */
    public byte[] window;
    public int symbolCount;
    /**
     * Order in which the bitLengthTree code lengths are written in the block header.
     */
    public byte[] bitLengthOrder;
    public HuffmanTree literalTree;
    public HuffmanTree distanceTree;
    public HuffmanTree bitLengthTree;

    public DeflateEncoder()
    {
        this.literalTree = new HuffmanTree(286, 15);
        this.distanceTree = new HuffmanTree(30, 15);
        this.bitLengthTree = new HuffmanTree(19, 7);
        this.window = new byte[16384];
        this.windowLengths = new short[16384];
        this.symbolCount = 0;
        this.bitLengthOrder = new byte[19];
        this.bitLengthOrder[0] = 16;
        this.bitLengthOrder[1] = 17;
        this.bitLengthOrder[2] = 18;
        this.bitLengthOrder[3] = 0;
        this.bitLengthOrder[4] = 8;
        this.bitLengthOrder[5] = 7;
        this.bitLengthOrder[6] = 9;
        this.bitLengthOrder[7] = 6;
        this.bitLengthOrder[8] = 10;
        this.bitLengthOrder[9] = 5;
        this.bitLengthOrder[10] = 11;
        this.bitLengthOrder[11] = 4;
        this.bitLengthOrder[12] = 12;
        this.bitLengthOrder[13] = 3;
        this.bitLengthOrder[14] = 13;
        this.bitLengthOrder[15] = 2;
        this.bitLengthOrder[16] = 14;
        this.bitLengthOrder[17] = 1;
        this.bitLengthOrder[18] = 15;
    }

    /**
     * Maps a match distance to its distance code. Example: distance 7 gives val 6, which passes
     * only the last test, so i 2 plus val 3 returns 5; distance 1000 gives 16 plus 999>>8 = 3,
     * returning 19.
     */
    public final int ceilLog2(int value)
    {
        int val = value - 1;
        int i = 0;
        if(val > 511)
        {
            i += 16;
            val = val >> 8;
        }
        if(val > 31)
        {
            i += 8;
            val = val >> 4;
        }
        if(val > 7)
        {
            i += 4;
            val = val >> 2;
        }
        if(val > 3)
        {
            i += 2;
            val = val >> 1;
        }
        return i + val;
    }

    public void reset()
    {
        this.literalTree = new HuffmanTree(286, 15);
        this.distanceTree = new HuffmanTree(30, 15);
        this.bitLengthTree = new HuffmanTree(19, 7);
        for(int i = 0; i < 16384; i+= 1)
        {
            this.window[i] = 0;
            this.windowLengths[i] = 0;
        }
        this.symbolCount = 0;
    }

    public void flushBlock(RingBuffer output, boolean last)
    {
        // Counting the end-of-block symbol makes sure it gets a code.
        this.literalTree.frequencies[256]+= 1;
        this.literalTree.buildCodes();
        this.distanceTree.buildCodes();
        this.literalTree.buildLengths();
        this.distanceTree.buildLengths();
        this.literalTree.computeCodeLengths(this.bitLengthTree);
        this.distanceTree.computeCodeLengths(this.bitLengthTree);
        // Built only after both trees have fed it their lengths.
        this.bitLengthTree.buildCodes();
        int dataBits = 4;
        // Keeps entries up to the last nonzero one in bitLengthOrder, and at least 4. A nonzero
        // entry at index 10 sets dataBits to 11, which ends the loop.
        for(int i = 18; i > dataBits; i = i - 1)
        {
            if(this.bitLengthTree.codeLengths[this.bitLengthOrder[i]] != 0)
            {
                dataBits = i + 1;
                continue;
            }
        }
        output.writeBits(last ? 1 : 0, 1);
        output.writeBits(2, 2);
        output.writeBits(this.literalTree.getSymbolCount() - 257, 5);
        output.writeBits(this.distanceTree.getSymbolCount() - 1, 5);
        output.writeBits(dataBits - 4, 4);
        for(int i = 0; i < dataBits; i+= 1)
        {
            output.writeBits(this.bitLengthTree.codeLengths[this.bitLengthOrder[i]], 3);
        }
        this.literalTree.writeTree(output, this.bitLengthTree);
        this.distanceTree.writeTree(output, this.bitLengthTree);
        // writeSymbol writes through these fields.
        this.literalTree.output = output;
        this.distanceTree.output = output;
        for(int i = 0; i < this.symbolCount; i+= 1)
        {
            int value = this.windowLengths[i];
            if(value == 0)
            {
                this.literalTree.writeSymbol(((int)this.window[i] & 255));
            }
            else
            {
                int lengthVal = ((int)this.window[i] & 255);
                // Masking undoes the sign extension of distances above 32767.
                int distVal = ((int)this.windowLengths[i] & 65535);
                int lengthWeight = this.lengthCode(lengthVal);
                int distWeight = this.ceilLog2(distVal);
                this.literalTree.writeSymbol(lengthWeight);
                if(lengthWeight >= 261 && lengthWeight <= 284)
                {
                    // Example: length 13 is value 10 and code 266, so (266-261)/4 = 1 extra bit
                    // holds 10 & 1 = 0.
                    int extraBits = (lengthWeight - 261) / 4;
                    output.writeBits(lengthVal & ((1 << extraBits) - 1), extraBits);
                }
                this.distanceTree.writeSymbol(distWeight);
                if(distWeight >= 4)
                {
                    // Example: distance 7 is code 5, with 1 extra bit holding 6 & 1 = 0.
                    int extraBits = (distWeight - 2) / 2;
                    output.writeBits((distVal - 1) & ((1 << extraBits) - 1), extraBits);
                }
            }
        }
        this.literalTree.writeSymbol(256);
    }

    /**
     * Maps a length minus 3 to its literal-tree code. Example: 10 halves once to 5 while i reaches
     * 261, giving 266; 255 maps to code 285.
     */
    public final int lengthCode(int value)
    {
        if(value == 255)
        {
            return 285;
        }
        else
        {
            int i = 257;
            int val = value;
            while(val >= 8)
            {
                i+= 4;
                val = val >> 1;
            }
            return i + val;
        }
    }

    /**
     * Returns true once 16384 symbols are stored; another add before reset would run past the
     * arrays.
     */
    public boolean addMatch(int matchLength, int matchDistance)
    {
        this.window[this.symbolCount] = (byte)((matchLength - 3));
        this.windowLengths[this.symbolCount] = (short)matchDistance;
        this.symbolCount+= 1;
        this.literalTree.frequencies[this.lengthCode(matchLength - 3)]+= 1;
        int distFrequency = this.ceilLog2(matchDistance);
        this.distanceTree.frequencies[distFrequency]+= 1;
        return this.symbolCount == 16384;
    }

    public boolean addLiteral(int literal)
    {
        this.window[this.symbolCount] = (byte)literal;
        this.windowLengths[this.symbolCount] = 0;
        this.symbolCount+= 1;
        this.literalTree.frequencies[literal]+= 1;
        return this.symbolCount == 16384;
    }

}
