/*
 * Implements GCM over a DecodeState, where ctx.length is the phase (0 for IV, 1 for AAD, 2 for
 * text) and ctx.offset is the fill position in the current 16-byte block. The call order is
 * initTables, then absorbIv, absorbAad, processData and finishTag. Each method checks the phase
 * and throws CryptoException on the wrong order. absorbAad turns the IV into the first counter
 * block, processData runs counter mode and hashes the ciphertext, and finishTag hashes the bit
 * lengths and masks the result with the encrypted first counter block. finishTag needs processData
 * to have run at least once, even with empty input, because only processData moves the phase to 2.
 */
package app.text;

public class GcmOps extends CipherConfig {
   /**
    * Indexed by the 4 bits shifted out of the low end in multiplyH; each entry is shifted left by
    * 48 and folded into the top of the high half.
    */
   public static final long[] REDUCTION_TABLE = {0x0000, 0x1c20, 0x3840, 0x2460, 0x7080, 0x6ca0, 0x48c0, 0x54e0, 0xe100, 0xfd20, 0xd940, 0xc560, 0x9180, 0x8da0, 0xa9c0, 0xb5e0};


   /**
    * Masking after the shift drops sign extension, so bytes 80 00 00 01 give the positive value
    * 0x80000001.
    */
   public static long readUnsignedInt(byte[] buf, int offset) {
      return (buf[offset] << 24) & 0xFF000000L |
         (buf[offset + 1] << 16) & 0xFF0000L |
         (buf[offset + 2] << 8) & 0xFF00L |
         (buf[offset + 3]) & 0xFFL;
   }

   /**
    * Writes v big-endian, with the most significant byte at offset.
    */
   public static void writeUnsignedInt(int v, byte[] buf, int offset) {
      buf[offset] = (byte) (v >>> 24);
      buf[offset + 1] = (byte) (v >>> 16);
      buf[offset + 2] = (byte) (v >>> 8);
      buf[offset + 3] = (byte) v;
   }

   public static void incrementCounter(DecodeState ctx) throws CryptoException {
      if (ctx.counterBlocksLeft == 0)
         throw new CryptoException(StringDecoder.unscrambleString("", 139, 16, 126));
      // With the last four bytes 00 00 00 FF the result is 00 00 01 00; a carry out of byte 12 is
      // dropped, and bytes 0 to 11 never change.
      --ctx.counterBlocksLeft;

      // Increment the low 32 bits of the counter block, carrying between bytes
      for (int i = 15; i >= 12 && (++ctx.counter[i] & 0xFF) == 0; --i)
         ;
   }


   public static void absorbAad(DecodeState ctx, byte[] src) throws CryptoException {
      // offset 16 is allowed because processData leaves a fully used keystream block at 16.
      if (ctx.offset > 16 || ctx.offset < 0)
         throw new CryptoException(StringDecoder.unscrambleString("", 31, 18, 93));

      // The first call after the IV phase turns the buffered IV into the first counter block and
      // moves to the AAD phase.
      if (ctx.length == 0) {
         // The direct path is taken only when exactly 12 IV bytes were fed in total, since strict
         // is cleared once more than 12 arrive and offset is then not 12.
         if (!ctx.strict || (ctx.offset != 12)) {

            for (int i = 0; i < ctx.offset; ++i)
               ctx.rawData[i] ^= ctx.outputBytes[i];


            if (ctx.offset > 0) {
               // aadBits holds the IV length in bits here; a 20-byte IV gives 128 from its full
               // block plus 4 * 8 = 160.
               ctx.aadBits += (ctx.offset * 8);

               multiplyH(ctx, ctx.rawData);
            }

            for (int i = 0; i < 8; ++i)
               ctx.outputBytes[i] = 0;

            // The final hashed block is eight zero bytes followed by the 64-bit IV bit length.
            writeUnsignedInt((int) (ctx.aadBits >>> 32), ctx.outputBytes, 8);

            writeUnsignedInt((int) ctx.aadBits, ctx.outputBytes, 12);


            for (int i = 0; i < 16; ++i) {
               ctx.rawData[i] ^= ctx.outputBytes[i];
            }


            multiplyH(ctx, ctx.rawData);

            System.arraycopy(ctx.rawData, 0, ctx.counter, 0, 16);

            // The hash accumulator starts from zero for the AAD, because the hashed IV has moved
            // into counter.
            ctx.rawData = new byte[16];

         } else {

            // A 12-byte IV is used directly as the initial counter block with a counter of 1
            System.arraycopy(ctx.outputBytes, 0, ctx.counter, 0, 12);

            ctx.counter[12] = 0;
            ctx.counter[13] = 0;
            ctx.counter[14] = 0;
            ctx.counter[15] = 1;
         }


         // Kept unchanged for finishTag, which encrypts it to mask the tag.
         System.arraycopy(ctx.counter, 0, ctx.firstCounterBlock, 0, 16);


         ctx.outputBytes = new byte[16];
         ctx.offset = 0;
         ctx.aadBits = 0L;


         ctx.length = 1;
      }

      // Once the text phase has started, more AAD is rejected here.
      if ((ctx.length != 1) || (ctx.offset >= 16))
         throw new CryptoException(StringDecoder.unscrambleString("", 49, 18, 67));

      if (src == null)
         src = new byte[0];

      int num_full_block_bytes;
      int num_bytes;
      if (ctx.offset == 0) {

         // Masking with 0xFFFFFFF0 rounds down to whole blocks: a 37-byte input hashes 32 bytes
         // here and 5 bytes in the loop below.
         for (num_full_block_bytes = 0; num_full_block_bytes < (src.length & 0xFFFFFFF0); num_full_block_bytes += 16) {
            for (int i = 0; i < 16; i++)
               ctx.rawData[i] ^= src[num_full_block_bytes + i];

            multiplyH(ctx, ctx.rawData);

            ctx.aadBits += 128L;
         }
         num_bytes = 0 + num_full_block_bytes;
      } else {
         num_bytes = 0;
         num_full_block_bytes = 0;
      }

      // A trailing partial block stays in rawData, unhashed, until a later call fills it or
      // processData flushes it.
      for (; num_full_block_bytes < src.length; num_full_block_bytes++) {
         ctx.rawData[ctx.offset] ^= src[num_bytes++];
         ctx.offset++;

         if (ctx.offset == 16) {
            multiplyH(ctx, ctx.rawData);
            ctx.offset = 0;
            ctx.aadBits += 128L;
         }
      }
   }

   /**
    * When encrypting, in is plaintext and out receives ciphertext; when decrypting, out holds
    * ciphertext and in receives plaintext. The hash is always taken over the ciphertext, and out
    * must be at least as long as in.
    */
   public static void processData(DecodeState ctx, byte[] in, byte[] out, boolean encrypt) throws CryptoException {
      int offset;
      int i;
      if (ctx.offset > 16 || ctx.offset < 0)
         throw new CryptoException(StringDecoder.unscrambleString("", 67, 18, 109));


      // First call of the text phase: flush any partial AAD block, whose unused bytes are still
      // zero from earlier hashing.
      if (ctx.length == 1) {

         if (ctx.offset > 0) {
            ctx.aadBits += (ctx.offset * 8);
            multiplyH(ctx, ctx.rawData);
         }


         // The first counter block is reserved for the tag, so text starts at the next counter
         // value.
         incrementCounter(ctx);

         System.arraycopy(ctx.counter, 0, ctx.outputBytes, 0, 16);

         AesCipher2.encrypt(ctx.outputBytes, ctx.roundKeys, ctx.rounds);


         ctx.offset = 0;
         ctx.length = 2;
      }


      if (ctx.length != 2)
         throw new CryptoException(StringDecoder.unscrambleString("", 85, 18, 73));


      // Whole-block fast path, used only when the keystream block is fresh and unused.
      if (ctx.offset == 0) {
         if (encrypt) {
            // After each block the next keystream block is made at once, so offset stays 0 for the
            // byte loop that follows.
            for (offset = 0; offset < (in.length & 0xFFFFFFF0); offset += 16) {
               for (i = 0; i < 16; i++) {
                  out[offset + i] = (byte) (in[offset + i] ^ ctx.outputBytes[i]);

                  ctx.rawData[i] = (byte) (ctx.rawData[i] ^ out[offset + i]);
               }


               ctx.textBits += 128L;
               multiplyH(ctx, ctx.rawData);
               incrementCounter(ctx);
               System.arraycopy(ctx.counter, 0, ctx.outputBytes, 0, 16);
               AesCipher2.encrypt(ctx.outputBytes, ctx.roundKeys, ctx.rounds);
            }
         } else {
            for (offset = 0; offset < (in.length & 0xFFFFFFF0); offset += 16) {
               for (i = 0; i < 16; i++) {

                  ctx.rawData[i] = (byte) (ctx.rawData[i] ^ out[offset + i]);

                  in[offset + i] = (byte) (out[offset + i] ^ ctx.outputBytes[i]);
               }


               ctx.textBits += 128L;
               multiplyH(ctx, ctx.rawData);
               incrementCounter(ctx);
               System.arraycopy(ctx.counter, 0, ctx.outputBytes, 0, 16);
               AesCipher2.encrypt(ctx.outputBytes, ctx.roundKeys, ctx.rounds);
            }
         }
      } else
         offset = 0;

      // A full keystream block is replaced lazily, just before the next byte needs it, so a block
      // that ends a call is hashed by the next call or by finishTag.
      for (i = offset; i < in.length; i++) {

         if (ctx.offset == 16) {
            ctx.textBits += 128L;
            multiplyH(ctx, ctx.rawData);
            incrementCounter(ctx);
            System.arraycopy(ctx.counter, 0, ctx.outputBytes, 0, 16);
            AesCipher2.encrypt(ctx.outputBytes, ctx.roundKeys, ctx.rounds);
            ctx.offset = 0;
         }

         byte val;
         if (encrypt) {
            val = (byte) (in[i] ^ ctx.outputBytes[ctx.offset]);
            out[i] = val;
         } else {


            val = out[i];
            in[i] = (byte) (ctx.outputBytes[ctx.offset] ^ val);
         }

         // XORs the ciphertext byte into the hash accumulator, in both directions.
         ctx.rawData[ctx.offset] = (byte) (ctx.rawData[ctx.offset] ^ val);
         ctx.offset++;
      }
   }


   // Multiplies the block in place by the hash key using the precomputed 4-bit tables
   public static void multiplyH(DecodeState ctx, byte[] in) {
      // Horner's method over 32 nibbles, from the low nibble of byte 15 to the high nibble of byte
      // 0, with one 4-bit shift and one table lookup per step. v1 is the high half (bytes 0 to 7)
      // and v2 the low half.
      byte nibble = (byte) (in[15] & 0xF);

      long v2 = ctx.longArrayA[nibble];
      long v1 = ctx.longArrayB[nibble];


      // For i == 15 the low nibble was already loaded above, so only the high nibble is added.
      for (int i = 15; i >= 0; i--) {
         nibble = (byte) (in[i] & 0xF);
         byte ii = (byte) ((in[i] & 0xFF) >>> 4);

         if (i != 15) {
            int reduce = (int) (v2 & 0xF);

            // The 4 bits shifted out of v2 select the reduction entry that folds them back in.
            long new_v1 = (v1 >>> 4) ^ (REDUCTION_TABLE[reduce] << 48);
            v2 = ((v1 << 60) | (v2 >>> 4)) ^ ctx.longArrayA[nibble];
            v1 = new_v1 ^ ctx.longArrayB[nibble];
         }

         int reduce = (int) (v2 & 0xF);


         v2 = (v2 >>> 4) | (v1 << 60);
         v1 = (v1 >>> 4) ^ (REDUCTION_TABLE[reduce] << 48);

         v2 = v2 ^ ctx.longArrayA[ii];
         v1 = v1 ^ ctx.longArrayB[ii];
      }

      writeUnsignedInt((int) (v1 >>> 32), in, 0);
      writeUnsignedInt((int) v1, in, 4);
      writeUnsignedInt((int) (v2 >>> 32), in, 8);
      writeUnsignedInt((int) v2, in, 12);
   }

   // Resets the state and builds the multiplication tables from the encrypted zero block
   public static void initTables(DecodeState ctx) {
      // roundKeys and rounds must already be set, since the hash key is the encryption of a zero
      // block.
      ctx.rawData = new byte[16];
      ctx.counter = new byte[16];
      ctx.firstCounterBlock = new byte[16];
      ctx.outputBytes = new byte[16];
      ctx.offset = 0;

      ctx.length = 0;
      // strict stays true until the IV grows past 12 bytes.
      ctx.strict = true;
      ctx.aadBits = 0L;
      ctx.textBits = 0L;

      ctx.longArrayA = new long[16];
      ctx.longArrayB = new long[16];

      ctx.lastTag = null;
      // Starts nonzero so the limit check in incrementCounter does not fire at once.
      ctx.counterBlocksLeft = -1;

      byte[] in = new byte[16];

      AesCipher2.encrypt(in, ctx.roundKeys, ctx.rounds);


      long v2 = (readUnsignedInt(in, 0) << 32 | readUnsignedInt(in, 4));

      long v1 = readUnsignedInt(in, 8) << 32 | readUnsignedInt(in, 12);


      // Here v1 is the low half (bytes 8 to 15) and v2 the high half: longArrayA holds low halves
      // and longArrayB holds high halves, matching how multiplyH reads them.
      ctx.longArrayA[8] = v1;
      ctx.longArrayB[8] = v2;


      // Fills entries 4, 2 and 1 by shifting the entry for 8 right one bit at a time, folding in a
      // constant when a bit leaves the low end.
      int m = 4;
      while (m > 0) {
         long new_v1 = (v1 >>> 1) | (v2 << 63);
         long new_v2 = (v2 >>> 1) ^ (((v1 & 0x1) * 0xE1000000L) << 32);

         ctx.longArrayA[m] = new_v1;
         ctx.longArrayB[m] = new_v2;

         v1 = new_v1;
         v2 = new_v2;

         m = m >>> 1;
      }


      // Each remaining entry is the XOR of the entries for its set bits, for example 13 = 8 ^ 4 ^
      // 1; entry 0 stays zero.
      for (m = 2; m <= 8; m *= 2) {

         v2 = ctx.longArrayA[m];
         v1 = ctx.longArrayB[m];

         for (int i = 0; i < m; i++) {
            ctx.longArrayA[m + i] = ctx.longArrayA[i] ^ v2;
            ctx.longArrayB[m + i] = ctx.longArrayB[i] ^ v1;
         }
      }
   }


   public static void absorbIv(DecodeState ctx, byte[] data) throws CryptoException {
      if (ctx.length != 0)
         throw new CryptoException(StringDecoder.unscrambleString("", 0, 13, 123));
      if (ctx.offset < 0 || ctx.offset >= 16)
         throw new CryptoException(StringDecoder.unscrambleString("", 13, 18, 42));

      if (data == null)
         data = new byte[0];

      // Once the total passes 12 bytes, the IV is hashed instead of being used as the counter
      // directly.
      if (data.length + ctx.offset > 12)
         ctx.strict = false;


      int j;
      int k;
      // Whole blocks are hashed at once; leftover bytes wait in outputBytes so that a 12-byte IV
      // can later be copied out unchanged.
      if (ctx.offset == 0) {
         for (j = 0; j < (data.length & 0xFFFFFFF0); j += 16) {

            for (int m = 0; m < 16; m++)
               ctx.rawData[m] ^= data[j + m];


            multiplyH(ctx, ctx.rawData);


            ctx.aadBits += 128L;
         }


         k = 0 + j;
      } else {
         j = 0;
         k = 0;
      }


      for (; k < data.length; k++) {
         ctx.outputBytes[ctx.offset] = data[j];
         j++;
         ctx.offset++;


         if (ctx.offset == 16) {
            for (int m = 0; m < 16; m++) {
               ctx.rawData[m] ^= ctx.outputBytes[m];
            }

            multiplyH(ctx, ctx.rawData);

            ctx.offset = 0;

            ctx.aadBits += 128L;
         }
      }
   }


   /**
    * Writes up to 16 tag bytes into in; a shorter array gets a truncated tag.
    */
   public static void finishTag(DecodeState ctx, byte[] in) throws CryptoException {
      if (ctx.offset > 16 || ctx.offset < 0)
         throw new CryptoException(StringDecoder.unscrambleString("", 103, 18, 42));
      if (ctx.length != 2)
         throw new CryptoException(StringDecoder.unscrambleString("", 121, 18, 82));


      // Flushes a partial or full last text block; offset 16 adds 128 bits.
      if (ctx.offset > 0) {
         ctx.textBits += (ctx.offset * 8);

         multiplyH(ctx, ctx.rawData);
      }

      // The length block is the 64-bit AAD bit count followed by the 64-bit text bit count, both
      // big-endian.
      writeUnsignedInt((int) (ctx.aadBits >>> 32), ctx.outputBytes, 0);
      writeUnsignedInt((int) ctx.aadBits, ctx.outputBytes, 4);

      writeUnsignedInt((int) (ctx.textBits >>> 32), ctx.outputBytes, 8);
      writeUnsignedInt((int) ctx.textBits, ctx.outputBytes, 12);


      for (int i = 0; i < 16; ++i) {
         ctx.rawData[i] ^= ctx.outputBytes[i];
      }


      multiplyH(ctx, ctx.rawData);

      System.arraycopy(ctx.firstCounterBlock, 0, ctx.outputBytes, 0, 16);
      AesCipher2.encrypt(ctx.outputBytes, ctx.roundKeys, ctx.rounds);

      for (int i = 0; i < 16 && i < in.length; i++) {
         in[i] = (byte) (ctx.outputBytes[i] ^ ctx.rawData[i]);
      }


      // Returning to phase 0 makes any further processData or finishTag call throw.
      ctx.length = 0;
   }
}
