/*
 * Keeps a running Poly1305-style accumulator over a byte stream. update splits its input into
 * 16-byte blocks, staging any partial block in buffer until it fills. processBlocks folds each
 * block into the 130-bit accumulator h and multiplies it by the key words in r, with partial
 * reduction modulo 2^130 - 5. reset zeroes h, r, pad and the staging state, so r must be loaded
 * again before the products mean anything.
 */
package app.text;

public class Poly1305 {
    /**
     * Four 32-bit words added after the accumulation; reset clears them together with r.
     */
    public int[] pad = new int[4]; // Аддитивный ключ
    public int[] r = new int[4]; // Мультипликативный ключ
    /**
     * Accumulator held as five little-endian 32-bit limbs; limb 4 holds only the few bits above
     * 2^128.
     */
    public int[] h = new int[5]; // Результат или состояние
    public int bufferPos = 0; // Позиция в buffer
    /**
     * Holds the tail of the input that is shorter than a whole 16-byte block, from one update call
     * to the next.
     */
    public byte[] buffer = new byte[16]; // Потоковый буфер блоков

    public byte[] leftover = new byte[0]; // Дополнительный массив байтов

    public Poly1305() {
        this.reset();
    }

    // Метод для сброса состояния алгоритма Poly1305
    public void reset() {
        this.bufferPos = 0;

        // Заполняем буфер нулями
        for (int i = 0; i < 16; ++i) {
            this.buffer[i] = 0;
        }

        // Инициализация аддитивного и мультипликативного ключей
        for (int i = 0; i < 4; ++i) {
            this.r[i] = 0;
            this.pad[i] = 0;
        }

        // Инициализация результата или состояния
        for (int i = 0; i < 5; ++i) {
            this.h[i] = 0;
        }

        this.leftover = new byte[0];
    }

    // Метод для обновления состояния с входными данными
    public void update(byte[] data, int offset, int length) {
        // Если длина данных не равна нулю, продолжаем обработку
        if (length != 0) {
            // Example: bufferPos 10 and length 20 take 6 bytes to fill the buffer and process it,
            // then keep the remaining 14 bytes staged, so bufferPos ends at 14.
            int n = this.bufferPos;

            // Если в буфере есть данные
            if (n > 0) {
                if ((n = 16 - n) > length) {
                    // Если длина данных меньше, чем оставшаяся часть буфера
                    System.arraycopy(data, offset, this.buffer, this.bufferPos, length);
                    this.bufferPos += length;
                    return;
                }

                // Заполнение буфера до конца
                System.arraycopy(data, offset, this.buffer, this.bufferPos, n);
                // hibit 1 adds 2^128 to each complete block, which is the extra 1 byte that
                // Poly1305 appends to every full 16-byte block.
                this.processBlocks(this.buffer, 16, 0, 1, this);
                offset += n;
                length -= n;
            }

            // Расчёт размера оставшихся данных
            n = length % 16;
            int full = length - n;

            // Если данные больше или равны размеру блока
            if (full >= 16) {
                this.processBlocks(data, full, offset, 1, this);
                offset += full;
            }

            // Если остались данные для буфера
            if (n > 0) {
                System.arraycopy(data, offset, this.buffer, 0, n);
            }

            this.bufferPos = n;
        }
    }

    // Обработка блоков данных
    public final void processBlocks(byte[] input, int length, int offset, int hibit, Poly1305 instance) {
        int[] key = instance.r;
        // Each s value is r + r/4, which equals 5r/4 when the low two bits of r are zero. Products
        // that land at 2^128 or above are folded back down through these values, since 2^130 is
        // congruent to 5 modulo p.
        long s1 = key[1] + (key[1] >>> 2);
        long s2 = key[2] + (key[2] >>> 2);
        long s3 = key[3] + (key[3] >>> 2);

        // Обработка каждого блока данных
        while (length >= 16) {
            int[] acc = instance.h;

            // Прибавляем блок к аккумулятору с учётом переноса
            int m0 = input[offset] & 0xFF | input[offset + 1] << 8 & 0xFF00
                    | input[offset + 2] << 16 & 0xFF0000 | input[offset + 3] << 24 & 0xFF000000;
            long t0 = (acc[0] & 0xFFFFFFFFL) + (m0 & 0xFFFFFFFFL);
            int h0 = (int) t0;
            acc[0] = h0;

            int m1 = input[offset + 4] & 0xFF | input[offset + 5] << 8 & 0xFF00
                    | input[offset + 6] << 16 & 0xFF0000 | input[offset + 7] << 24 & 0xFF000000;
            long t1 = (acc[1] & 0xFFFFFFFFL) + (t0 >>> 32) + (m1 & 0xFFFFFFFFL);
            int h1 = (int) t1;
            acc[1] = h1;

            int m2 = input[offset + 8] & 0xFF | input[offset + 9] << 8 & 0xFF00
                    | input[offset + 10] << 16 & 0xFF0000 | input[offset + 11] << 24 & 0xFF000000;
            long t2 = (acc[2] & 0xFFFFFFFFL) + (t1 >>> 32) + (m2 & 0xFFFFFFFFL);
            int h2 = (int) t2;
            acc[2] = h2;

            int m3 = input[offset + 12] & 0xFF | input[offset + 13] << 8 & 0xFF00
                    | input[offset + 14] << 16 & 0xFF0000 | input[offset + 15] << 24 & 0xFF000000;
            long t3 = (acc[3] & 0xFFFFFFFFL) + (t2 >>> 32) + (m3 & 0xFFFFFFFFL);
            int h3 = (int) t3;
            acc[3] = h3;

            // The carry out of limb 3, plus hibit, goes into the top limb above bit 128.
            int h4 = acc[4] = (int) (t3 >>> 32) + hibit + acc[4];

            offset += 16;

            // Умножение аккумулятора на r
            int r0 = key[0];
            int r1 = key[1];
            int r2 = key[2];
            long d3 = (h0 & 0xFFFFFFFFL) * key[3] + (h1 & 0xFFFFFFFFL) * r2 + (h2 & 0xFFFFFFFFL) * r1
                    + (h3 & 0xFFFFFFFFL) * r0 + h4 * s3;
            int h4r = acc[4] = h4 * r0;
            long d0 = (h0 & 0xFFFFFFFFL) * r0 + (h1 & 0xFFFFFFFFL) * s3 + (h2 & 0xFFFFFFFFL) * s2
                    + (h3 & 0xFFFFFFFFL) * s1;
            int g0 = acc[0] = (int) d0;
            long d1 = (h0 & 0xFFFFFFFFL) * r1 + (h1 & 0xFFFFFFFFL) * r0 + (h2 & 0xFFFFFFFFL) * s3
                    + (h3 & 0xFFFFFFFFL) * s2 + h4 * s1 + (d0 >>> 32);
            int g1 = acc[1] = (int) d1;
            long d2 = (h0 & 0xFFFFFFFFL) * r2 + (h1 & 0xFFFFFFFFL) * r1 + (h2 & 0xFFFFFFFFL) * r0
                    + (h3 & 0xFFFFFFFFL) * s3 + h4 * s2 + (d1 >>> 32);
            int g2 = acc[2] = (int) d2;
            long d3c = d3 + (d2 >>> 32);
            int g3 = acc[3] = (int) d3c;
            int g4 = h4r + (int) (d3c >>> 32);
            acc[4] = g4;

            // Частичное приведение по модулю 2^130 - 5
            int c = (g4 >>> 2) + (g4 & ~3);
            int top = acc[4] = g4 & 3;
            int f0 = g0 + c;
            acc[0] = f0;
            // Branch-free carry-out of the unsigned 32-bit addition, taken from the sign bit. Each
            // following limb adds only the 0 or 1 that the limb below produced.
            int carry = (f0 ^ (f0 ^ c | f0 - c ^ c)) >>> 31;
            int f1 = g1 + carry;
            acc[1] = f1;
            carry = ((carry ^ f1 - carry | f1 ^ carry) ^ f1) >>> 31;
            int f2 = g2 + carry;
            acc[2] = f2;
            carry = ((carry ^ f2 - carry | f2 ^ carry) ^ f2) >>> 31;
            int f3 = g3 + carry;
            acc[3] = f3;
            acc[4] = top + (((carry ^ f3 - carry | f3 ^ carry) ^ f3) >>> 31);

            length -= 16;
        }
    }

    // Преобразование байтов в слова (4 байта на каждое слово)
    public final void bytesToWords(byte[] input, int offset, int length, int[] output) {
        int end = length + offset;
        int w = 0;

        // Reads whole little-endian 4-byte words. A length that is not a multiple of 4 still reads
        // a full final word.
        for (; offset < end; offset += 4) {
            output[w] = input[offset] & 0xFF | input[offset + 1] << 8 & 0xFF00
                    | input[offset + 2] << 16 & 0xFF0000 | input[offset + 3] << 24 & 0xFF000000;
            w++;
        }
    }
}
