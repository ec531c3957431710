/*
 * Picks a cipher implementation by comparing the lowercased algorithm name against decoded names.
 * It then applies settings from a key/value parameter string, keys the cipher and builds an
 * encrypting or decrypting engine. init works in a fixed order: choose the cipher, parse
 * parameters (some written straight into the chosen cipher's fields), set the key and IV, apply
 * the size, rounds and parallelism overrides, create the engine, and finally apply disk and sector
 * values when the engine is an XtsCipher. The chosen cipher, the engine and the direction flag are
 * kept in inherited fields.
 */
package app.text;

/**
 * Cipher adapter that picks an algorithm implementation by name and
 * configures it from an optional parameter string.
 */
public class CipherSuiteSelector extends CipherAdapter {

    /**
     * Each call replaces the inherited cipher and engine. An unrecognised name throws
     * CryptoException before anything else is configured. A null algorithm, params or iv fails
     * with a NullPointerException when it is first used.
     */
    @Override
    public void init(String algorithm, byte[] key, byte[] iv, boolean encrypt,
                     int rounds, int parallelism, String params) throws CryptoException {
        // Dispatch to the appropriate algorithm implementation
        String algo = algorithm.toLowerCase();
        if (algo.equals(StringDecoder.unscrambleString("", 0, 3, 116))) {
            cipher = new AesCipher2();
        } else if (algo.equals(StringDecoder.unscrambleString("", 3, 4, 36)) || algo.equals(StringDecoder.unscrambleString("", 7, 9, 94))) {
            cipher = new CipherSpec3();
        } else if (algo.equals(StringDecoder.unscrambleString("", 16, 3, 37))) {
            cipher = new CipherModeB();
        } else if (algo.equals(StringDecoder.unscrambleString("", 19, 3, 14))) {
            cipher = new BlockCore();
        } else if (algo.equals(StringDecoder.unscrambleString("", 22, 5, 40)) || algo.equals(StringDecoder.unscrambleString("", 27, 7, 66))) {
            cipher = new CipherModeR();
        } else if (algo.equals(StringDecoder.unscrambleString("", 34, 8, 119))) {
            cipher = new CipherModeD();
        } else if (algo.equals(StringDecoder.unscrambleString("", 42, 7, 127))) {
            cipher = new Cipher2();
        } else if (algo.equals(StringDecoder.unscrambleString("", 49, 4, 18))) {
            cipher = new IdeaCipher2();
        } else if (algo.equals(StringDecoder.unscrambleString("", 53, 3, 58)) || algo.equals(StringDecoder.unscrambleString("", 56, 7, 48))) {
            cipher = new StreamCipherSpec();
        } else if (algo.equals(StringDecoder.unscrambleString("", 63, 3, 94))) {
            cipher = new TeaCipher2();
        } else if (algo.equals(StringDecoder.unscrambleString("", 66, 4, 12)) || algo.equals(StringDecoder.unscrambleString("", 70, 8, 63))) {
            cipher = new XteaSpec();
        } else if (algo.equals(StringDecoder.unscrambleString("", 78, 5, 56)) || algo.equals(StringDecoder.unscrambleString("", 83, 17, 119))) {
            cipher = new XxteaEngine();
        } else if (algo.equals(StringDecoder.unscrambleString("", 100, 8, 73))) {
            cipher = new CipherModeH();
        } else if (algo.equals(StringDecoder.unscrambleString("", 108, 7, 80))) {
            cipher = new GcmOps();
        } else if (algo.equals(StringDecoder.unscrambleString("", 115, 7, 10))) {
            cipher = new CcmCipher();
        } else if (algo.equals(StringDecoder.unscrambleString("", 122, 7, 38))) {
            cipher = new OcbCipher();
        } else if (algo.equals(StringDecoder.unscrambleString("", 129, 8, 58))) {
            cipher = new KeyedCipherSpec();
        } else if (algo.equals(StringDecoder.unscrambleString("", 137, 17, 109))) {
            cipher = new AesGcm();
        } else if (algo.equals(StringDecoder.unscrambleString("", 154, 7, 90))) {
            cipher = new CipherSpec4();
        } else {
            // The message puts the caller's original name, not the lowercased one, between two
            // decoded fragments.
            throw new CryptoException(StringDecoder.unscrambleString("", 161, 39, 17) + algorithm + StringDecoder.unscrambleString("", 200, 16, 8));
        }

        // Parse key/value pairs from the parameter string
        long disk = 0L;
        // disk, sector and size start at zero, and the later checks treat zero as "not given", so
        // a parsed value of zero or less has no effect.
        int sector = 0;
        int size = 0;

        // An empty parameter string skips parsing entirely.
        if (params.length() > 0) {
            String[] pairs = AsciiCodec.split(params, "");
            for (int i = 0; i < pairs.length; i++) {
                String[] kv = AsciiCodec.split(pairs[i], "");
                // Pairs that do not split into exactly two parts are skipped silently, as are keys
                // that match none of the decoded names.
                if (kv.length == 2) {
                    TextBuffer key2 = new TextBuffer();
                    TextBuffer val = new TextBuffer();
                    key2.setString(kv[0]);
                    val.setString(kv[1]);

                    if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 216, 18, 18))) {
                        disk = val.parseLong();
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 234, 20, 39))) {
                        sector = val.parseInt();
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 254, 20, 37))) {
                        // Keys that only apply to certain classes are guarded by instanceof, so
                        // for any other chosen cipher the key is ignored and its value is not
                        // parsed.
                        if (cipher instanceof KeyedCipherSpec) {
                            ((KeyedCipherSpec) cipher).nonce = val.parseLong();
                        } else if (cipher instanceof AesGcm) {
                            ((AesGcm) cipher).initialCounter = val.parseLong();
                        }
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 274, 16, 44))) {
                        if (cipher instanceof CipherSpec4) {
                            ((CipherSpec4) cipher).variant = val.parseInt();
                        }
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 290, 11, 86))) {
                        if (cipher instanceof CipherSpec4) {
                            CipherSpec4 spec = (CipherSpec4) cipher;
                            // The value is parsed and checked before it is stored, so a rejected
                            // count throws and leaves salsaRounds unchanged.
                            int value = val.parseInt();
                            // Only 8, 12 or 20 are accepted
                            if (value != 8 && value != 12 && value != 20) {
                                throw new CryptoException(StringDecoder.unscrambleString("", 0, 42, 120));
                            }
                            spec.salsaRounds = value;
                        }
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 301, 9, 31))) {
                        // The same key sets a different field depending on the class: tagBits on
                        // TeaCipher2 and blockBits on XteaSpec.
                        if (cipher instanceof TeaCipher2) {
                            ((TeaCipher2) cipher).tagBits = val.parseInt();
                        } else if (cipher instanceof XteaSpec) {
                            ((XteaSpec) cipher).blockBits = val.parseInt();
                        }
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 310, 13, 34))) {
                        if (cipher instanceof XteaSpec) {
                            ((XteaSpec) cipher).prefixLength = val.parseInt();
                        }
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 323, 9, 11))) {
                        // Key size is applied during parsing, which means it is in place before
                        // setKey runs below.
                        cipher.setKeySize(val.parseInt());
                    } else if (key2.equalsIgnoreCase(StringDecoder.unscrambleString("", 332, 12, 84))) {
                        size = val.parseInt();
                    }
                }
            }
        }

        // Initialize the key
        cipher.setKey(key);

        // An empty IV array means setIv is never called.
        if (iv.length > 0) {
            cipher.setIv(iv);
        }

        // These overrides run after setKey and before the engine is created. Zero or negative
        // arguments keep the cipher's existing values; for example, rounds of 0 leaves
        // cipher.rounds untouched.
        if (size > 0) {
            cipher.blockBits = size;
        }

        if (rounds > 0) {
            cipher.rounds = rounds;
        }

        if (parallelism > 0) {
            cipher.parallelism = parallelism;
        }

        // Initialize transformation engine
        encrypting = encrypt;
        // encrypting records the direction, and the engine comes from the cipher's matching
        // factory.
        if (!encrypt) {
            transform = cipher.createDecryptEngine();
        } else {
            transform = cipher.createEncryptEngine();
        }

        // Apply disk/sector to XtsCipher if applicable
        if (transform instanceof XtsCipher) {
            // Disk and sector only apply when the created engine is an XtsCipher, and each is
            // written only if positive. For example, disk=5 with no sector key sets sectorIndex to
            // 5 and leaves sectorSize as the engine had it.
            XtsCipher xtsDisPac = (XtsCipher) transform;
            if (disk > 0L) xtsDisPac.sectorIndex = disk;
            if (sector > 0) xtsDisPac.sectorSize = sector;
        }
    }
}
