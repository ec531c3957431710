/*
 * Finds repeats in the byte window keyBytes and hands literals and (length, distance) matches to
 * symbolCoder. Three-byte hashes index hashHead, whose entries start chains through hashPrev that
 * link earlier positions with the same hash; -1 marks an empty slot. deflate walks position toward
 * blockSize. At each step it asks findMatch for the longest earlier match within 32768 bytes and
 * records each passed position with insertHash or the same inline steps. reset clears the chains
 * and the buffer pointers that deflate reads, so it is needed before new data.
 */
package app.text;

public class DeflateEncoder2 extends CipherStateBase {
   /**
    * Chain heads, one per 14-bit hash value; each holds the newest position with that hash, or -1.
    */
   public short[] hashHead;
   /**
    * Positions are stored as shorts and read back masked with 0xffff, so -1 reads as 65535, an
    * index the 65535-entry arrays never reach.
    */
   public short[] hashPrev;
   public DeflateEncoder symbolCoder;
   /**
    * Result of findMatch: the start of the best match found so far; matchLength is its length and
    * maxMatch caps it.
    */
   public int matchPos;
   public int matchLength;
   public int maxMatch;
   public int[] chainLimits = new int[]{6, 20, 45, 80, 200, 1000};
   /**
    * findMatch spends two units of this per candidate, so 80 allows at most 40 candidates, and the
    * 40th has its chain cut.
    */
   public int maxChain = 80;

   public DeflateEncoder2() {
      this.symbolCoder = new DeflateEncoder();
      this.params = new RingBuffer();
      this.rounds = 0;
      this.totalBits = 0L;
      this.keyBytes = new byte[65535];
      this.position = 0;
      this.blockSize = 0;
      this.hashHead = new short[16384];

      for (int i = 0; i < 16384; i++) {
         this.hashHead[i] = -1;
      }

      this.hashPrev = new short[65535];

      for (int i = 0; i < 65535; i++) {
         this.hashPrev[i] = -1;
      }

      this.reset();
   }

   // 14-bit hash of three consecutive bytes
   public final int computeHash(int first, int second, int third) {
      // Bytes arrive sign-extended from byte[], so the mask keeps the result in 0..16383; e.g. 1,
      // 2, 3 gives 64 ^ 16 ^ 3 = 83.
      int mixed = first << 6 ^ second << 3 ^ third;
      return mixed & 16383;
   }

   public void reset() {
      this.rounds = 0;
      this.totalBits = 0L;
      RingBuffer buffer = this.params;
      buffer.readPos = buffer.writePos = buffer.bitCount = 0;
      // With position and blockSize both 1, deflate's loops have no bytes to process until
      // blockSize is moved past new data.
      this.position = this.blockSize = 1;
      this.symbolCoder.reset();

      for (int i = 0; i < 16384; i++) {
         this.hashHead[i] = -1;
      }

      for (int i = 0; i < 65535; i++) {
         this.hashPrev[i] = -1;
      }
   }

   /**
    * Walks the chain for hash looking for the bytes at position + offset, and replaces matchPos
    * and matchLength only on a strictly longer match, so a caller can seed matchLength to demand
    * something longer.
    */
   public final void findMatch(int hash, int offset) {
      int chainLeft = this.maxChain;
      int candidate = this.hashHead[hash] & '\uffff';
      int current = this.position + offset;

      // Stops at the empty marker or once the candidate lies more than 32768 bytes behind.
      while (candidate != 65535 && candidate >= current - 32768) {
         if (chainLeft-- <= 0) {
            return;
         }

         // A candidate can only beat the current best if it agrees at index matchLength, so this
         // one-byte check rejects most candidates before the full compare.
         if (this.keyBytes[candidate + this.matchLength] == this.keyBytes[current + this.matchLength]) {
            int length = 0;

            while (length < this.maxMatch && this.keyBytes[candidate + length] == this.keyBytes[current + length]) {
               length++;
            }

            if (length > this.matchLength) {
               this.matchLength = length;
               this.matchPos = candidate;
               // A match of maxMatch bytes cannot be beaten, so the search ends early.
               if (length == this.maxMatch) {
                  return;
               }
            }
         }

         // the budget drops by two per candidate; once spent, the chain is cut at this entry
         if (--chainLeft == 0) {
            this.hashPrev[candidate] = -1;
            return;
         }

         candidate = this.hashPrev[candidate] & '\uffff';
      }
   }

   /**
    * Pushes pos onto the front of its chain, using the same hash as computeHash written inline.
    */
   public final void insertHash(int first, int second, int third, int pos) {
      int hash = (first << 6 ^ second << 3 ^ third) & 16383;
      short previous = this.hashHead[hash];
      this.hashHead[hash] = (short)pos;
      this.hashPrev[pos] = previous;
   }

   /**
    * Returns true as soon as symbolCoder reports full, or when a non-partial call has emitted
    * every byte up to blockSize; a partial call returns false once position reaches limit, so more
    * input can be added.
    */
   public final boolean deflate(boolean partial) {
      // Keeps 259 bytes of lookahead so a 258-byte match and the three-byte hash reads stay inside
      // the data; e.g. blockSize 1000 gives limit 741.
      int limit = this.blockSize - 257 - 2;
      this.maxMatch = 258;

      while (this.position < limit) {
         int b0 = this.keyBytes[this.position];
         int b1 = this.keyBytes[this.position + 1];
         int b2 = this.keyBytes[this.position + 2];
         int hash = this.computeHash(b0, b1, b2);
         this.matchLength = 0;
         if (this.hashHead[hash] != -1) {
            this.findMatch(hash, 0);
         }

         // With a match of 3 or more, one byte ahead is tried; matchLength still holds
         // firstLength, so findMatch only accepts a longer match there.
         int firstLength = this.matchLength;
         boolean full;
         if (firstLength > 2) {
            b1 = this.keyBytes[this.position + 1];
            b2 = this.keyBytes[this.position + 2];
            int b3 = this.keyBytes[this.position + 3];
            int nextHash = this.computeHash(b1, b2, b3);
            if (this.hashHead[nextHash] != -1) {
               this.findMatch(nextHash, 1);
               // a longer match starts one byte later: emit the current byte as a literal first
               if (firstLength < this.matchLength) {
                  b0 = this.keyBytes[this.position];
                  b1 = this.keyBytes[this.position + 1];
                  int b2Next = this.keyBytes[this.position + 2];
                  this.insertHash(b0, b1, b2Next, this.position);
                  full = this.symbolCoder.addLiteral(this.keyBytes[this.position++] & 255);
                  if (full) {
                     return true;
                  }
               }
            }

            b0 = this.keyBytes[this.position];
            b1 = this.keyBytes[this.position + 1];
            b2 = this.keyBytes[this.position + 2];
            this.insertHash(b0, b1, b2, this.position);
            // After a lazy step, position has moved one byte, so the distance is measured from
            // where findMatch looked.
            full = this.symbolCoder.addMatch(this.matchLength, this.position - this.matchPos);
            int start = this.position;
            int end = this.position + this.matchLength;
            // Only the first matched byte is hashed so far; if the coder is full, position jumps
            // past the match, which leaves the rest unhashed but keeps them from being encoded
            // again.
            this.position = start + 1;
            if (full) {
               this.position = end;
               return true;
            }

            // Hashes each remaining byte covered by the match so later searches can reach them.
            for (; this.position < end; this.position++) {
               b0 = this.keyBytes[this.position];
               b1 = this.keyBytes[this.position + 1];
               b2 = this.keyBytes[this.position + 2];
               hash = this.computeHash(b0, b1, b2);
               short previous = this.hashHead[hash];
               this.hashHead[hash] = (short)this.position;
               this.hashPrev[this.position] = previous;
            }
         } else {
            b0 = this.keyBytes[this.position];
            b1 = this.keyBytes[this.position + 1];
            b2 = this.keyBytes[this.position + 2];
            hash = this.computeHash(b0, b1, b2);
            short previous = this.hashHead[hash];
            this.hashHead[hash] = (short)this.position;
            this.hashPrev[this.position] = previous;
            this.position++;
            full = this.symbolCoder.addLiteral(b0 & 255);
         }

         if (full) {
            return true;
         }
      }

      if (partial) {
         return false;
      } else {
         // Tail phase: maxMatch is clamped to the bytes left, e.g. 100 remaining allows at most
         // 100, and only matches of 3 or more are used.
         while (this.position < this.blockSize - 2) {
            int c0 = this.keyBytes[this.position];
            int c1 = this.keyBytes[this.position + 1];
            int c2 = this.keyBytes[this.position + 2];
            int hash = this.computeHash(c0, c1, c2);
            this.matchLength = 0;
            if (this.hashHead[hash] != -1) {
               int remaining = this.blockSize - this.position;
               this.maxMatch = remaining < 258 ? remaining : 258;
               this.findMatch(hash, 0);
            }

            c0 = this.keyBytes[this.position];
            c1 = this.keyBytes[this.position + 1];
            c2 = this.keyBytes[this.position + 2];
            this.insertHash(c0, c1, c2, this.position);
            boolean full;
            if (this.matchLength >= 3) {
               full = this.symbolCoder.addMatch(this.matchLength, this.position - this.matchPos);
               int end = this.position + this.matchLength;

               for (this.position++; this.position < end; this.position++) {
                  // Positions within two bytes of blockSize lack three bytes to hash and are
                  // skipped.
                  if (this.position < this.blockSize - 2) {
                     this.insertHash(this.keyBytes[this.position], this.keyBytes[this.position + 1], this.keyBytes[this.position + 2], this.position);
                  }
               }
            } else {
               full = this.symbolCoder.addLiteral(this.keyBytes[this.position++] & 255);
            }

            if (full) {
               return true;
            }
         }

         // The last bytes can't start a three-byte hash, so any not covered by a match go out as
         // literals.
         while (this.position < this.blockSize) {
            if (this.symbolCoder.addLiteral(this.keyBytes[this.position++] & 255)) {
               return true;
            }
         }

         return true;
      }
   }
}
