/*
 * Encrypts or decrypts with AES in a tweaked, sector-based mode, splitting the key into a data
 * half and a tweak half. Each sector's tweak is sectorIndex encrypted with the tweak key. Each
 * 16-byte block is XORed with the tweak, run through the data key, XORed again, and the tweak is
 * then multiplied by x. A trailing partial block is handled by ciphertext stealing. processBlock
 * takes whole blocks only and doFinal takes the tail. The tweak and sectorIndex persist from one
 * call to the next.
 */
package app.text;

public class XtsCipher
implements CipherTransform2 {
    public int[] dataKeySchedule = new int[64];
    public int rounds = 10;
    public int[] tweakKeySchedule = null;
    public byte[] tweak = null;
    public byte[] block = null;
    public long sectorIndex;
    public int sectorSize = 512;
    public boolean encrypting;

    public XtsCipher(byte[] key, boolean encrypting) {
        this.encrypting = encrypting;
        // The first half of the key feeds the data schedule and the second half feeds the tweak
        // schedule; a 32-byte key gives 16 bytes to each.
        int keySize = key.length / 2;
        this.tweakKeySchedule = new int[64];
        int[] encryptionKeySchedule = new int[64];
        this.block = new byte[16];
        // The argument order decides which of the two expanded schedules lands in dataKeySchedule,
        // so it matches the direction encryptBlock runs. The return value sets rounds.
        this.rounds = encrypting ? AesCipher2.expandKeys(key, 0, keySize, this.dataKeySchedule, encryptionKeySchedule) : AesCipher2.expandKeys(key, 0, keySize, encryptionKeySchedule, this.dataKeySchedule);
        // The tweak is always encrypted, so it takes the same slot as the encrypting branch does.
        AesCipher2.expandKeys(key, keySize, keySize, this.tweakKeySchedule, encryptionKeySchedule);
    }

    @Override
    public int processBlock(byte[] in, int inOff, int length, byte[] out, int outOff) {
        // Only whole blocks are processed here, and the returned count tells the caller how much
        // was consumed. For 40 bytes, 32 are processed and 32 is returned, and the caller must
        // supply the last 8 again.
        int remainder = length % 16;
        length -= remainder;
        this.crypt(in, inOff, length, out, outOff, false);
        return length;
    }

    @Override
    public byte[] doFinal(byte[] in, int inOff, int length) {
        // The output has exactly the input length, stolen tail included. A length of 0 returns an
        // empty array.
        byte[] out = new byte[length];
        this.crypt(in, inOff, length, out, 0, true);
        return out;
    }

    public final void crypt(byte[] in, int inOff, int length, byte[] out, int outOff, boolean encrypting) {
        try {
            int i;
            if (length == 0) {
                return;
            }
            if (length < 16) {
                throw new CryptoException(StringDecoder.unscrambleString("", 0, 14, 43));
            }
            int fullBlocks = length / 16;
            int remainder = length % 16;
            // The flag passed here decides whether a partial tail is allowed. processBlock passes
            // false but has already trimmed its length, and doFinal passes true.
            if (!encrypting && remainder > 0) {
                throw new CryptoException(StringDecoder.unscrambleString("", 14, 14, 13));
            }
            // the last full block is held back for ciphertext stealing
            int nBlocksToProcess = remainder != 0 ? fullBlocks - 1 : fullBlocks;
            // The tweak is created on first use from the current sectorIndex, which starts at 0
            // unless it is set beforehand.
            if (this.tweak == null) {
                this.tweak = new byte[16];
                this.updateTweak();
            }
            for (i = 0; i < nBlocksToProcess && length > 0; ++i) {
                System.arraycopy(in, inOff, this.block, 0, 16);
                inOff += 16;
                // With 512-byte sectors there are 32 blocks per sector, so at i equal to 32, 64
                // and so on the sector advances and the tweak is recomputed. i counts only the
                // blocks of this call.
                if (i % (this.sectorSize / 16) == 0 && i != 0) {
                    ++this.sectorIndex;
                    this.updateTweak();
                }
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                this.encryptBlock();
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                this.multiplyTweakByX();
                System.arraycopy(this.block, 0, out, outOff, 16);
                outOff += 16;
                length -= 16;
            }
            // If the loop ended exactly on a sector boundary, the next sector's tweak is prepared
            // here for the stolen block or for the next call.
            if (i % (this.sectorSize / 16) == 0 && i != 0) {
                ++this.sectorIndex;
                this.updateTweak();
            }
            if (remainder > 0) {
                // ciphertext stealing over the last full block and the partial block
                byte[] originalTweak = new byte[16];
                // When decrypting, the stolen block needs the later tweak, T2, and the partial
                // block needs the earlier one, T1. So T1 is saved here and restored before the
                // second pass.
                if (!this.encrypting) {
                    System.arraycopy(this.tweak, 0, originalTweak, 0, 16);
                    this.multiplyTweakByX();
                }
                System.arraycopy(in, inOff, this.block, 0, 16);
                inOff += 16;
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                this.encryptBlock();
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                if (this.encrypting) {
                    this.multiplyTweakByX();
                }
                // For 40 bytes: block 0 went through the loop, and bytes 16 to 31 were just
                // processed into CC. The first 8 bytes of CC become the output tail. Input bytes
                // 32 to 39 replace those 8 bytes while CC's last 8 bytes stay in place. That block
                // is processed and written to out at offsets 16 to 31.
                byte[] remainderBlock = new byte[remainder];
                System.arraycopy(this.block, 0, remainderBlock, 0, remainder);
                System.arraycopy(in, inOff, this.block, 0, remainder);
                if (!this.encrypting) {
                    System.arraycopy(originalTweak, 0, this.tweak, 0, 16);
                }
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                this.encryptBlock();
                for (int j = 0; j < 16; ++j) {
                    byte[] arrby = this.block;
                    int n = j;
                    arrby[n] = (byte)(arrby[n] ^ this.tweak[j]);
                }
                System.arraycopy(this.block, 0, out, outOff, 16);
                System.arraycopy(remainderBlock, 0, out, outOff + 16, remainder);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public final void encryptBlock() {
        if (this.encrypting) {
            AesCipher2.encryptBlock(this.block, this.dataKeySchedule, this.rounds);
        } else {
            AesCipher2.decryptBlock(this.block, this.dataKeySchedule, this.rounds);
        }
    }

    // multiplies the tweak by x in GF(2^128), little-endian byte order
    public final void multiplyTweakByX() {
        int carry = 0;
        // Each byte is shifted left and takes the top bit carried from the byte before it, so byte
        // 0 holds the low-order bits.
        for (int i = 0; i < 16; ++i) {
            int x = this.tweak[i];
            this.tweak[i] = (byte)((x << 1) + carry & 255);
            carry = x >> 7 & 1;
        }
        // A bit carried out of byte 15 is folded back into byte 0 with the reduction constant 135.
        if (carry != 0) {
            byte[] arrby = this.tweak;
            int n = 0;
            arrby[n] = (byte)(arrby[n] ^ 135);
        }
    }

    public final void updateTweak() {
        // Overwrites the tweak from sectorIndex, which discards any earlier multiplications, and
        // then encrypts it in place with the tweak schedule.
        AsciiCodec.writeLong(this.sectorIndex, this.tweak, 0, 16);
        AesCipher2.encryptBlock(this.tweak, this.tweakKeySchedule, this.rounds);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
