package app.text;

import java.util.Arrays;

/**
 * One Huffman code of the deflate encoder (RFC 1951 3.2): the literal/length, the distance or the code-length code.
 * Symbol frequencies go in; code lengths limited to maxBits, canonical codes and the run-length coded list of the
 * lengths come out, all written LSB first to a RingBuffer.
 */
public class HuffmanTree {
    // extra bits after the code-length symbols 16, 17 and 18
    public static final int[] RUN_EXTRA_BITS = {2, 3, 7};

    public short[] frequencies;
    public byte[] codeLengths;
    // each symbol's code, bit-reversed for LSB-first writing
    public short[] codes;
    public int maxBits;
    public RingBuffer output;
    // the code-length list that buildLengths makes: symbol | extra value << 8
    public int[] lengthSymbols;
    public int lengthSymbolCount;

    public HuffmanTree(int numSymbols, int maxBits) {
        this.frequencies = new short[numSymbols];
        this.codeLengths = new byte[numSymbols];
        this.codes = new short[numSymbols];
        this.maxBits = maxBits;
    }

    // Code lengths from the frequencies, limited to maxBits, and the canonical codes of those lengths. A code has two
    // symbols at least, so unused ones are counted once where fewer are used.
    public void buildCodes() {
        int used = 0;
        for (short frequency : frequencies) {
            if (frequency != 0) used++;
        }
        for (int symbol = 0; used < 2; symbol++) {
            if (frequencies[symbol] == 0) {
                frequencies[symbol] = 1;
                used++;
            }
        }
        HuffmanHeap heap = new HuffmanHeap(frequencies, frequencies.length);
        while (heap.size > 1) {
            HuffmanNode least = heap.extractMin();
            heap.items[0] = new HuffmanNode(least, heap.items[0]);
            heap.siftDown(0);
        }
        Arrays.fill(codeLengths, (byte) 0);
        heap.items[0].writeCodes(codeLengths, 0);
        limitLengths();

        int[] count = new int[maxBits + 1];
        for (byte length : codeLengths) count[length]++;
        int[] nextCode = new int[maxBits + 1];
        int code = 0;
        for (int bits = 1; bits <= maxBits; bits++) {
            code = (code + (bits == 1 ? 0 : count[bits - 1])) << 1;
            nextCode[bits] = code;
        }
        for (int symbol = 0; symbol < codeLengths.length; symbol++) {
            int length = codeLengths[symbol];
            if (length != 0) {
                codes[symbol] = (short) reverse16(nextCode[length]++ << (16 - length));
            }
        }
    }

    // Where the tree is deeper than maxBits: the lengths are clipped, then codes are moved down one level until the
    // code is complete again, and the lengths are handed out anew, the shortest to the most frequent symbols.
    public void limitLengths() {
        int[] count = new int[maxBits + 1];
        boolean clipped = false;
        for (byte length : codeLengths) {
            if (length > maxBits) clipped = true;
            if (length != 0) count[Math.min(length, maxBits)]++;
        }
        if (!clipped) return;
        int total = 0;
        for (int bits = 1; bits <= maxBits; bits++) total += count[bits] << (maxBits - bits);
        while (total != 1 << maxBits) {
            count[maxBits]--;
            for (int bits = maxBits - 1; bits > 0; bits--) {
                if (count[bits] != 0) {
                    count[bits]--;
                    count[bits + 1] += 2;
                    break;
                }
            }
            total--;
        }
        Integer[] symbols = new Integer[codeLengths.length];
        for (int i = 0; i < symbols.length; i++) symbols[i] = i;
        Arrays.sort(symbols, (a, b) -> frequencies[b] - frequencies[a]);
        int bits = 1;
        for (int symbol : symbols) {
            if (codeLengths[symbol] == 0) continue;
            while (count[bits] == 0) bits++;
            codeLengths[symbol] = (byte) bits;
            count[bits]--;
        }
    }

    // The code-length list of the used symbols: 16 repeats the previous length 3-6 times, 17 and 18 give 3-10 and
    // 11-138 zeros.
    public void buildLengths() {
        int n = getSymbolCount();
        lengthSymbols = new int[n];
        lengthSymbolCount = 0;
        int i = 0;
        while (i < n) {
            int length = codeLengths[i];
            int run = 1;
            while (i + run < n && codeLengths[i + run] == length) run++;
            i += run;
            if (length == 0) {
                for (; run >= 11; run -= Math.min(run, 138)) {
                    lengthSymbols[lengthSymbolCount++] = 18 | (Math.min(run, 138) - 11) << 8;
                }
                if (run >= 3) {
                    lengthSymbols[lengthSymbolCount++] = 17 | (run - 3) << 8;
                    run = 0;
                }
            } else {
                lengthSymbols[lengthSymbolCount++] = length;
                for (run--; run >= 3; run -= Math.min(run, 6)) {
                    lengthSymbols[lengthSymbolCount++] = 16 | (Math.min(run, 6) - 3) << 8;
                }
            }
            for (; run > 0; run--) lengthSymbols[lengthSymbolCount++] = length;
        }
    }

    // Counts this tree's code-length list into the frequencies of the code-length code bl.
    public void computeCodeLengths(HuffmanTree bl) {
        for (int k = 0; k < lengthSymbolCount; k++) {
            bl.frequencies[lengthSymbols[k] & 0xFF]++;
        }
    }

    // The highest used symbol + 1.
    public int getSymbolCount() {
        int n = codeLengths.length;
        while (n > 1 && codeLengths[n - 1] == 0) n--;
        return n;
    }

    // Writes the code-length list with the codes of bl.
    public void writeTree(RingBuffer out, HuffmanTree bl) {
        for (int k = 0; k < lengthSymbolCount; k++) {
            int symbol = lengthSymbols[k] & 0xFF;
            out.writeBits(bl.codes[symbol] & 0xFFFF, bl.codeLengths[symbol]);
            if (symbol >= 16) {
                out.writeBits(lengthSymbols[k] >> 8, RUN_EXTRA_BITS[symbol - 16]);
            }
        }
    }

    public void writeSymbol(int symbol) {
        output.writeBits(codes[symbol] & 0xFFFF, codeLengths[symbol]);
    }

    // The low 16 bits in reverse order.
    public static int reverse16(int value) {
        return Integer.reverse(value) >>> 16;
    }
}
