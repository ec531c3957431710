/*
 * Parameters for a cipher with 128-bit blocks and IVs, 128-bit default keys and key sizes given by
 * the triple 128, 256, 64, plus factories for its engines. The rounds field selects the engine: 7
 * builds an XtsCipher in either direction, any other value a SubkeyCipher to decrypt or a
 * KeyExpansionMode16 to encrypt.
 */
package app.text;

public class BlockCipherSpec2 extends BaseComponent {
    public BlockCipherSpec2() {
        this.keySizes = new IntTriple[]{new IntTriple(128, 256, 64)};
        this.ivSizes = new IntTriple[]{new IntTriple(128, 128, 0)};
        this.keyBits = 128;
        this.blockBits = 128;
        this.ivBits = 128;
        this.rounds = 1;
        this.parallelism = 1;
    }

    @Override
    public CipherTransform2 buildDecryptEngine(byte[] key, byte[] iv) {
        int mode = this.rounds;
        // The iv argument is not passed on when rounds is 7.
        return mode == 7 ? new XtsCipher(key, false) : new SubkeyCipher(key, iv, mode, this.parallelism, this.blockBits);
    }

    @Override
    public void generateIv() {
        // ivBits / 8 gives the byte count: 128 bits gives 16 random bytes.
        setIv(SecureRandomSource.randomBytes(this.ivBits / 8));
    }

    @Override
    public CipherTransform2 buildEncryptEngine(byte[] key, byte[] iv) {
        int mode = this.rounds;
        return mode == 7 ? new XtsCipher(key, true) : new KeyExpansionMode16(key, iv, mode, this.parallelism, this.blockBits);
    }

    @Override
    public void generateKey() {
        // With the default keyBits of 128 this draws 16 random bytes.
        setKey(SecureRandomSource.randomBytes(this.keyBits / 8));
    }
}
