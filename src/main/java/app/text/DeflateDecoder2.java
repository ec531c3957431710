/*
 * Decodes the code-length header of a DEFLATE dynamic Huffman block, splitting the lengths into
 * literal/length and distance arrays. decode is resumable: phase, outIndex, state and symbol
 * persist between calls, so when the reader reports -1 for lack of bits it returns false, and a
 * later call with more input continues at the same field. literalBytes and distanceBytes are
 * filled only when decode returns true.
 */
package app.text;

public class DeflateDecoder2 {
    public byte[] combinedLengths;
    public byte[] literalBytes;
    public byte[] distanceBytes;
    public HuffmanDecoder codeLengthTable;
    public int phase;
    public int literalCount;
    public int distanceCount;
    public int codeLengthCount;
    public byte[] codeLengthLens;
    public int outIndex;
    public int state;
    public int symbol;
    public static int codeLengthOrder[] = new int[19];
    public DeflateDecoder2() {
        codeLengthOrder = buildCodeLengthOrder();
        phase = 0;
    }

    public boolean decode(BitReader bitreader) {
        boolean flag = true;
        try {
            int i;
            // Cases fall through on purpose, so one call runs every remaining phase; phase
            // advances only after its field is read, so a retry rereads just the missing one.
            switch(phase) {
            case 0: // '\0'
                i = bitreader.readBits(5);
                if(i == -1) return false;
                // Five bits give 0 to 31, so 257 to 288 literal/length lengths; likewise 1 to 32
                // distance lengths and 4 to 19 code-length lengths below.
                literalCount = i + 257;
                phase = 1;
            case 1: // '\001'
                i = bitreader.readBits(5);
                if(i == -1) return false;
                distanceCount = i + 1;
                phase = 2;
                combinedLengths = new byte[literalCount + distanceCount];
            case 2: // '\002'
                i = bitreader.readBits(4);
                if(i == -1) return false;
                codeLengthCount = i + 4;
                codeLengthLens = new byte[19];
                outIndex = 0;
                phase = 3;
            case 3: // '\003'
                // Three-bit lengths arrive in codeLengthOrder's permuted order and unsent slots
                // stay zero; with codeLengthCount 4, only symbols 16, 17, 18 and 0 get lengths.
                for(; outIndex < codeLengthCount; outIndex++) {
                    int j = bitreader.consumeBits(3);
                    if(j == -1) return false;
                    codeLengthLens[codeLengthOrder[outIndex]] = (byte) j;
                }

                codeLengthTable = new HuffmanDecoder(codeLengthLens);
                outIndex = 0;
                phase = 4;
                state = 6;
            case 4: // '\004'
                if(!decodeLengths(bitreader, combinedLengths, codeLengthTable)) return false;
                literalBytes = new byte[literalCount];
                distanceBytes = new byte[distanceCount];
                System.arraycopy(combinedLengths, 0, literalBytes, 0, literalCount);
                System.arraycopy(combinedLengths, literalBytes.length, distanceBytes, 0, distanceBytes.length);
                break;                
            }
        } catch(Exception exception) {
            if(exception instanceof ProtocolException) throw (ProtocolException) exception;
                throw new ProtocolException(null, 101, StringDecoder.unscrambleString("", 0, 20, 13));
        }
        return flag;
    }

    /**
     * Symbols 0 to 15 are lengths; 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10
     * zeros and 18 writes 11 to 138 zeros.
     */
    public boolean decodeLengths(BitReader bitreader, byte[] abyte0, HuffmanDecoder huffmandecoder) {
        while(outIndex < abyte0.length) {
            if(state == 6)
                if((symbol = huffmandecoder.decodeSymbol(bitreader)) == -1) return false;
                else state = 7;
            switch(symbol) {
            case 16: // '\020'
                byte byte0 = abyte0[outIndex - 1];
                int j = bitreader.consumeBits(2) + 3;
                // A -1 from consumeBits shows up as 2; state stays 7, meaning symbol is already
                // decoded, so the next call retries only its extra bits.
                if(j == 2) return false;
                state = 6;

                for(int l = 0; l < j; l++) abyte0[outIndex++] = byte0;

                break;

            case 17: // '\021'
                int i = bitreader.consumeBits(3) + 3;
                if(i == 2) return false;
                state = 6;

                for(int i1 = 0; i1 < i; i1++) abyte0[outIndex++] = 0;

                break;

            case 18: // '\022'
                int k = bitreader.consumeBits(7) + 11;
                if(k == 10) return false;
                state = 6;

                for(int j1 = 0; j1 < k; j1++) abyte0[outIndex++] = 0;

                break;

            default:
                abyte0[outIndex++] = (byte) symbol;
                state = 6;
                break;
            }
        }
        
        return true;
    }

    public int[] buildCodeLengthOrder() {
        return (new int[] {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15});
    }
}
