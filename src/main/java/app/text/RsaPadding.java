/*
 * Implements RSA padding and the raw RSA operations under it: PKCS#1 v1.5 and OAEP encryption
 * padding (pad, unpad), PKCS#1 v1.5 signature padding and checking (applyPrivatePadding,
 * verifySignature), and the PSS encoding built by oaepEncode and checked by verifyPss. Key
 * material sits in public BigInteger fields filled by loadKeySpec or assigned directly, and every
 * operation reads those fields. Encryption padding and signature checks end in modPowBlock, the
 * public-exponent operation over bigIntN. Unpadding and signing go through decrypt, the
 * private-exponent or CRT operation. Digests are resolved per call with toUri, masks come from a
 * fresh KeyDeriver, and the padding methods throw CryptoException while modulus is unset.
 */
package app.text;

import java.math.BigInteger;

/**
 * Uses the inherited fields triples and count: the constructor seeds them and loadKeySpec checks
 * the modulus against triples and updates count.
 */
public class RsaPadding extends PendingRecordBatch {
    // A to E: the SHA-1, SHA-224, SHA-256, SHA-384 and SHA-512 hashes of the empty OAEP label;
    // F to M: the DER DigestInfo prefixes (RFC 8017 section 9.2) of MD2, MD5, SHA-1, SHA-224,
    // SHA-256, SHA-384, SHA-512 and RIPEMD-160.
    public static final byte[] SHA1_EMPTY_HASH = {-38, 57, -93, -18, 94, 107, 75, 13, 50, 85, -65, -17, -107, 96, 24, -112, -81, -40, 7, 9};
    public static final byte[] SHA224_EMPTY_HASH = {-47, 74, 2, -116, 42, 58, 43, -55, 71, 97, 2, -69, 40, -126, 52, -60, 21, -94, -80, 31, -126, -114, -90, 42, -59, -77, -28, 47};
    public static final byte[] SHA256_EMPTY_HASH = {-29, -80, -60, 66, -104, -4, 28, 20, -102, -5, -12, -56, -103, 111, -71, 36, 39, -82, 65, -28, 100, -101, -109, 76, -92, -107, -103, 27, 120, 82, -72, 85};
    public static final byte[] SHA384_EMPTY_HASH = {56, -80, 96, -89, 81, -84, -106, 56, 76, -39, 50, 126, -79, -79, -29, 106, 33, -3, -73, 17, 20, -66, 7, 67, 76, 12, -57, -65, 99, -10, -31, -38, 39, 78, -34, -65, -25, 111, 101, -5, -43, 26, -46, -15, 72, -104, -71, 91};
    public static final byte[] SHA512_EMPTY_HASH = {-49, -125, -31, 53, 126, -17, -72, -67, -15, 84, 40, 80, -42, 109, -128, 7, -42, 32, -28, 5, 11, 87, 21, -36, -125, -12, -87, 33, -45, 108, -23, -50, 71, -48, -47, 60, 93, -123, -14, -80, -1, -125, 24, -46, -121, 126, -20, 47, 99, -71, 49, -67, 71, 65, 122, -127, -91, 56, 50, 122, -7, 39, -38, 62};
    public static final byte[] MD2_DIGEST_INFO = {48, 32, 48, 12, 6, 8, 42, -122, 72, -122, -9, 13, 2, 2, 5, 0, 4, 16};
    public static final byte[] MD5_DIGEST_INFO = {48, 32, 48, 12, 6, 8, 42, -122, 72, -122, -9, 13, 2, 5, 5, 0, 4, 16};
    public static final byte[] SHA1_DIGEST_INFO = {48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20};
    public static final byte[] SHA224_DIGEST_INFO = {48, 45, 48, 13, 6, 9, 96, -122, 72, 1, 101, 3, 4, 2, 4, 5, 0, 4, 28};
    public static final byte[] SHA256_DIGEST_INFO = {48, 49, 48, 13, 6, 9, 96, -122, 72, 1, 101, 3, 4, 2, 1, 5, 0, 4, 32};
    public static final byte[] SHA384_DIGEST_INFO = {48, 65, 48, 13, 6, 9, 96, -122, 72, 1, 101, 3, 4, 2, 2, 5, 0, 4, 48};
    public static final byte[] SHA512_DIGEST_INFO = {48, 81, 48, 13, 6, 9, 96, -122, 72, 1, 101, 3, 4, 2, 3, 5, 0, 4, 64};
    public static final byte[] RIPEMD160_DIGEST_INFO = {48, 33, 48, 9, 6, 5, 43, 36, 3, 2, 1, 5, 0, 4, 20};
    /**
     * Compared by identity, not content, in verifySignature and applyPrivatePadding: passing this
     * exact array selects a layout in which the prefix byte is neither written nor checked. Its
     * single element also acts as the required payload length, so that layout demands a 36-byte
     * payload.
     */
    public static final byte[] DOLLAR_BYTES = {36};
    /**
     * A zero-length prefix: applyPrivatePadding skips its payload-length check for any empty
     * prefix and writes no prefix bytes.
     */
    public static final byte[] EMPTY_BYTES_N = {};
    public static final String DEFAULT_LABEL = StringDecoder.unscrambleString("",
            0, 126, 49);

    /**
     * When true, loadKeySpec rejects a modulus whose bit length RandomBytes.isSupported does not
     * accept for triples; when false any nonzero modulus is taken.
     */
    public boolean enabled;
    /**
     * Read by the padding methods and by decrypt, while modPowBlock reads bigIntN instead;
     * loadKeySpec assigns both the same value, so direct assignment must keep them in step.
     */
    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    /**
     * Filled from tableC and tableD by loadKeySpec; bigIntG, bigIntH and crtCoefficient are
     * derived from them when their own tables are absent. Of these five, decrypt reads only
     * crtCoefficient.
     */
    public BigInteger bigIntD = null;
    public BigInteger bigIntE = null;
    public BigInteger crtCoefficient = null;
    public BigInteger bigIntG = null;
    public BigInteger bigIntH = null;
    public BigInteger bigIntF = null;
    /**
     * PKCS#1 v1.5 unpadding raises this one message for every padding defect, so callers see the
     * same text whichever check failed.
     */
    public static final String RSA_DECRYPTION_ERROR = "decryption error";


    /**
     * Constructs a disabled instance.
     */
    public RsaPadding() {
        this(false);
    }

    /**
     * Constructs an instance with the given flag.
     *
     * @param enabled enablement
     */
    public RsaPadding(boolean enabled) {
        super();
        this.enabled = enabled;
        // This single triple is what loadKeySpec hands to RandomBytes.isSupported and
        // RandomBytes.describeKeySizes when enabled is true.
        this.triples = new IntTriple[] {
                new IntTriple(
                        384,
                        4096,
                        8)
        };
        // Starting value only; loadKeySpec replaces it with the bit length of the loaded modulus.
        this.count = 1024;
    }

    /**
     * Converts a string or an existing digest into an AbstractDigest.
     */
    public static AbstractDigest toUri(Object $value) {
        AbstractDigest $ret;

        // A String is looked up through ServiceFactory on every call. An AbstractDigest is
        // returned as the very same object, so its running state is shared with the caller. Null
        // and any other type throw.
        if ($value == null) {
            throw new IllegalParameterException(StringDecoder.unscrambleString("",
                    220, 4, 65));
        } else if ($value instanceof String) {
            $ret = ServiceFactory.instance.getDigest((String)$value);
        } else if ($value instanceof AbstractDigest) {
	    $ret = (AbstractDigest)$value;
        } else {
            throw new IllegalArgumentException(StringDecoder.unscrambleString("",
                    224, 20, 46));
        }

        return $ret;
    }

    // ========== static methods ==========

    public static byte[] bytesForName(String name) throws CryptoException {
        if (name != null) {
            name = name.toUpperCase();
        }
        // Names are upper-cased before comparison, so matching ignores case; a null name falls
        // back to the SHA-1 prefix.
        if (name == null || name.equals(StringDecoder.unscrambleString("", 143, 4, 37))) {
            // Each branch returns the shared static array, not a copy; verifySignature relies on
            // identity with DOLLAR_BYTES, and callers must not modify the result.
            return SHA1_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 147, 3, 24))) {
            return MD5_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 150, 3, 42))) {
            return MD2_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 153, 6, 12))) {
            return SHA224_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 159, 6, 72))) {
            return SHA256_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 165, 6, 119))) {
            return SHA384_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 171, 6, 12))) {
            return SHA512_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 177, 9, 116))
                || name.equals(StringDecoder.unscrambleString("", 186, 10, 6))) {
            // Two different spellings both select the RIPEMD-160 prefix.
            return RIPEMD160_DIGEST_INFO;
        } else if (name.equals(StringDecoder.unscrambleString("", 196, 7, 73))) {
            return DOLLAR_BYTES;
        }
        // Any name matching none of the branches ends here.
        throw new CryptoException(StringDecoder.unscrambleString("", 203, 17, 50));

    }

    /**
     * tableB is read as the modulus, tableA as the public exponent and tableH as the private
     * exponent, each as an unsigned big-endian number. Every check throws before the first field
     * is assigned, so a rejected spec leaves the previously loaded key in place.
     */
    public void loadKeySpec(RsaKeyParams RSAParams) {
        try {
            if (RSAParams.tableB == null) {
                throw new KeyParameterException(StringDecoder.unscrambleString("",
                        667, 31, 31));
            }
            // The signum of 1 makes the bytes unsigned; an empty array yields zero and is rejected
            // by the next check.
            BigInteger bigIntN = new BigInteger(1, RSAParams.tableB);
            if (bigIntN.equals(BigInteger.ZERO)) {
                throw new KeyParameterException(StringDecoder.unscrambleString("",
                        698, 46, 124));
            }
            // Either exponent is enough: modPowBlock (encrypt, verify) needs the public one and
            // decrypt (decrypt, sign) the private one.
            if (RSAParams.tableA == null && RSAParams.tableH == null) {
                throw new KeyParameterException(StringDecoder.unscrambleString("",
                        744, 67, 91));
            }
            BigInteger bigIntE2 = null;
            if (RSAParams.tableA != null) {
                bigIntE2 = new BigInteger(1, RSAParams.tableA);
                if (bigIntE2.equals(BigInteger.ZERO)) {
                    throw new KeyParameterException(StringDecoder.unscrambleString("",
                            811, 47, 26));
                }
            }
            BigInteger bigIntD2 = null;
            if (RSAParams.tableH != null) {
                bigIntD2 = new BigInteger(1, RSAParams.tableH);
                if (bigIntD2.equals(BigInteger.ZERO)) {
                    throw new KeyParameterException(StringDecoder.unscrambleString("",
                            858, 39, 97));
                }
            }
            // The size check runs only when enabled; describeKeySizes is called before the throw,
            // and the thrown value then reaches the catch below like any other failure.
            if (enabled && !RandomBytes.isSupported(triples, bigIntN.bitLength())) {
                RandomBytes.describeKeySizes(triples);
                throw null;
            }
            // count and both modulus fields are set together so modPowBlock (bigIntN) and the
            // padding code (modulus) agree on the key size.
            count = bigIntN.bitLength();
            modulus = bigIntN;
            this.bigIntN = bigIntN;
            // Both exponents are overwritten even when absent, so loading a public-only spec
            // clears a private exponent left by an earlier load.
            publicExponent = bigIntE2;
            privateExponent = bigIntD2;
            // Empty arrays count as absent here, and an absent table leaves the earlier value of
            // bigIntD or bigIntE untouched.
            if (RSAParams.tableC != null && RSAParams.tableC.length > 0) {
                bigIntD = new BigInteger(1, RSAParams.tableC);
            }
            if (RSAParams.tableD != null && RSAParams.tableD.length > 0) {
                bigIntE = new BigInteger(1, RSAParams.tableD);
            }
            // CRT exponents and coefficient are derived when not supplied
            if (RSAParams.tableE != null && RSAParams.tableE.length > 0) {
                bigIntG = new BigInteger(1, RSAParams.tableE);
            } else if (privateExponent != null && bigIntD != null) {
                // Example: private exponent 23 and bigIntD 11 give 23 mod 10 = 3.
                bigIntG = privateExponent.mod(bigIntD.subtract(BigInteger.ONE));
            }
            if (RSAParams.tableF != null && RSAParams.tableF.length > 0) {
                bigIntH = new BigInteger(1, RSAParams.tableF);
            } else if (privateExponent != null && bigIntE != null) {
                // Example: private exponent 23 and bigIntE 7 give 23 mod 6 = 5.
                bigIntH = privateExponent.mod(bigIntE.subtract(BigInteger.ONE));
            }
            if (RSAParams.tableG != null && RSAParams.tableG.length > 0) {
                crtCoefficient = new BigInteger(1, RSAParams.tableG);
            } else if (bigIntD != null && bigIntE != null) {
                // Example: with bigIntE 7 and bigIntD 11 the inverse is 8, since 7 × 8 = 56 = 5 ×
                // 11 + 1; modInverse throws ArithmeticException when the two share a factor, which
                // the catch below passes on.
                crtCoefficient = bigIntE.modInverse(bigIntD);
            }
        } catch (Throwable undeclared$) {
            // Every failure, including the KeyParameterExceptions above and any
            // ArithmeticException, is passed to rethrow$ so that no checked exception needs
            // declaring.
            throw rethrow$(undeclared$);
        }
    }

    // Checks a PSS-encoded signature against the given message hash.
    @SuppressWarnings("unused")
	public final boolean verifyPss(byte[] message, Object digestId, String mgfAlgoId, byte[] signature, int saltLen) throws CryptoException {
        // message must be the hash itself, not the data; a hash of the wrong length returns false
        // rather than throwing.
        if( message == null )
            throw new IllegalParameterException(StringDecoder.unscrambleString("",1084,7,97));

        if( signature == null )
            throw new IllegalParameterException(StringDecoder.unscrambleString("",1091,12,74));
        
        if( mgfAlgoId == null || mgfAlgoId.length() == 0 )
            throw new IllegalParameterException(StringDecoder.unscrambleString("",1103,11,121));
        
        if( modulus == null )
            throw new CryptoException(StringDecoder.unscrambleString("",1114,23,71));
                
        // Byte length of the modulus rounded up; for 2048 bits this is 256.
        int modulusBytes = (modulus.bitLength() + 7) / 8;
        
        // The signature must be exactly modulus-sized; a short signature is not left-padded but
        // rejected.
        if( signature.length != modulusBytes )
            throw new CryptoException(StringDecoder.unscrambleString("",1137,18,111));
        
        // EM has (modulus bits - 1) bits: one octet fewer than the modulus when that is 8k+1 bits
        byte[] em = leftPad(modPowBlock(signature),modulusBytes);
        // Example: a 2049-bit modulus gives 257-byte blocks, and (2049 + 6) / 8 = 256 keeps the
        // last 256 bytes; a 2048-bit modulus keeps all 256.
        em = ByteUtil.copyRange(em, em.length - (modulus.bitLength() + 6) / 8, (modulus.bitLength() + 6) / 8);
        
        int emBits = modulus.bitLength() - 1;
        
        // The digest object may be the caller's own, which is why reset is called before hashing.
        AbstractDigest dg = toUri(digestId);
        
        int hLen = dg.digestBits / 8;
        
        if( hLen <= 0 || message.length != hLen )
            return(false);
                
        int emLen = (emBits + 7) / 8;
        
        // A negative salt length means the digest size, for example 32 for SHA-256.
        if( saltLen < 0 ) {
            saltLen = dg.digestBits / 8;
        }
        
        // Example: a 2048-bit modulus with SHA-256 and a 32-byte salt needs emLen ≥ 66; the last
        // byte must be the 0xBC trailer.
        if( (emLen < (hLen + saltLen + 2)) || (em[em.length-1] != (byte)0xBC) )
            return(false);
        
        // number of bits used in the leading byte of the encoded message
        int topBits = 7 & (modulus.bitLength() - 1);
        
        // For 2048 bits topBits is 2047 & 7 = 7, so the test reads the first byte's top bit; em[0]
        // is sign-extended, so any set top bit makes the result nonzero. For 2049 bits topBits is
        // 0 and no test is made.
        if( topBits > 0 && (em[0] & (255 << topBits)) != 0 )
            return(false);
        
        // Layout: maskedDB occupies em[0..offset-1], the hash H the next hLen bytes, and 0xBC the
        // last byte. With emLen 256 and hLen 32, offset is 223 and H spans 223..254.
        int offset = emLen - hLen - 1;
        
        byte[] maskedDb = new byte[offset];
        
        byte[] message_hash = new byte[hLen];
        
        System.arraycopy(em,0,maskedDb,0,offset);
        
        System.arraycopy(em,offset,message_hash,0,hLen);
        
        KeyDeriver kd  = new KeyDeriver();
        
        try {
            kd.setAlgorithm(mgfAlgoId);
        } catch( Exception ex ) {
            throw new CryptoException(ex.getMessage());
        }

        // The MGF is seeded with H and stretched to the maskedDB length to unmask it.
        byte[] dbMask = kd.deriveKey(message_hash,offset);
        
        byte[] db = new byte[offset];
        
        for( int i = 0; i < offset; i++ )
            db[i] = (byte)(maskedDb[i] ^ dbMask[i]);
        
        // Clears the bits above emBits, which the encoder also clears, so the unmasked DB compares
        // equally.
        if( topBits > 0 )
            db[0] &= (byte)(255 >> (8 - topBits));
        
        int bounds = 0;
        
        // Skips the zero padding but stops at offset-1 so the index never leaves db; the byte
        // found must be the 0x01 separator.
        while( (db[bounds] == 0) && bounds < (offset-1) )
            bounds++;
        
        if( db[bounds++] != (byte)0x01 )
            return(false);
        
        // With a positive salt length, exactly saltLen bytes must follow the separator; with zero
        // this check is skipped and the salt is empty.
        if( saltLen > 0 ) {
            if( ((offset - bounds) != saltLen) )
                return(false);
        }
        
        byte[] salt = new byte[saltLen];
        
        // The salt is the last saltLen bytes of DB.
        System.arraycopy(db,db.length-saltLen,salt,0,saltLen);
        
        byte[] M = new byte[8];
        M[0] = M[1] = M[2] = M[3] = M[4] = M[5] = M[6] = M[7] = (byte)0;
        
        byte[] mPrime = new byte[hLen];
        
        // Recomputes H' = Hash(eight zero bytes || message hash || salt) from a cleared state.
        dg.reset();
        
        dg.update(M,0,M.length);
        
        System.arraycopy(M,0,mPrime,0,M.length);
        
        dg.update(message,0,message.length);
        
        System.arraycopy(message,0,mPrime,0,message.length);
        
        dg.update(salt,0,saltLen);
        
        dg.digest = dg.doFinal();
        
        System.arraycopy(salt,0,new byte[saltLen],0,saltLen);
        
        byte[] calculated = dg.digest;
        
        int matches = 0;
        
        // Returns false at the first differing byte; true only when all hLen bytes match.
        for(matches = 0; matches < hLen; matches++ ) {
            if( message_hash[matches] != calculated[matches] )
                return(false);
        }
        
        return( true );
    }
	
	/**
	 * With isPss the work goes to verifyPss; otherwise the decrypted block must be 00 01 FF…FF 00
	 * prefix digest, the layout applyPrivatePadding writes.
	 */
	public boolean verifySignature(byte[] digest, String digestAlgorithm, byte[] signatureValue, boolean isPss, String digestMgfAlgorithm, int expectedSaltLength, boolean checkDigestInfo) throws CryptoException {
		if(isPss) {
			return verifyPss(digest, digestAlgorithm, digestMgfAlgorithm, signatureValue, expectedSaltLength);
		}
		else {
			/*
			 * The last byte of the DigestInfo prefix for the algorithm holds the expected
			 * digest length.
			 */
			byte[] digestInfo = bytesForName(digestAlgorithm);
			if (digest == null) {
				throw new IllegalParameterException(StringDecoder.unscrambleString("", 1155, 7, 121));
			}
			if (signatureValue == null) {
				throw new IllegalParameterException(StringDecoder.unscrambleString("", 1162, 12, 39));
			}

			// With DOLLAR_BYTES this demands a 36-byte digest.
			if (digest.length != digestInfo[digestInfo.length - 1]) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1174, 18, 67));
			}

			if (modulus == null) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1192, 23, 115));
			}
			/*
			 * Calculate the size of RSA message block that would be needed with this key,
			 * we need to know this in order to unpad the decrypted signature
			 */
			int messageBlockSize = (modulus.bitLength() + 7) / 8;
			// 11 covers the two header bytes, at least eight 0xFF bytes and the zero separator.
			if (messageBlockSize < digestInfo.length + digest.length + 11) {
				throw new CryptoException(StringDecoder.unscrambleString("", 1215, 37, 1));
			}
			/*
			 * Decrypt the signature value and left pad it to the block size
			 */
			byte[] unpadded = leftPad(modPowBlock(signatureValue), messageBlockSize);
			/*
			 * Assert the unpadded message has 0 and 1 in the first 2 octets...
			 */
			if (unpadded[0] != 0 || unpadded[1] != 1) {
				return false;
			}
			/*
			 * All padding bytes up to the separator must be 0xFF
			 */
			int digestInfoIndex = messageBlockSize - digestInfo.length - digest.length - 1;
			// digestInfoIndex is the separator position. Example: a 128-byte block, a 15-byte
			// prefix and a 20-byte digest give 92, so 0xFF is required at 2..91, zero at 92, the
			// prefix at 93..107 and the digest at 108..127.
			for (int i = 2; i < digestInfoIndex; i++) {
				if (unpadded[i] != (byte) 0xFF) {
					return false;
				}
			}
			/*
			 * Validate the zero separator and the DigestInfo prefix, unless checking is off
			 * or the prefix is the bare marker
			 */
			if (checkDigestInfo && digestInfo != DOLLAR_BYTES) {
				if (unpadded[digestInfoIndex++] != 0) {
					return false;
				}
				for (int i = 0; i < digestInfo.length; i++) {
					if (digestInfo[i] != unpadded[digestInfoIndex + i]) {
						return false;
					}
				}
			} else {
				// Steps over the separator without checking it.
				digestInfoIndex++;
			}
			// Skips the prefix bytes, checked or not; for DOLLAR_BYTES that is one byte.
			digestInfoIndex += digestInfo.length;
			for (int i = 0; i < digest.length; i++) {
				if (unpadded[digestInfoIndex] != digest[i]) {
					return false;
				} else {
					digestInfoIndex++;
				}
			}
			return true;
		}
	}
    /**
     * Read only by decrypt's CRT branch; loadKeySpec does not set them, so that branch runs only
     * when a caller assigns all five values directly.
     */
    public BigInteger primeP = null;
    public BigInteger primeQ = null;
    public BigInteger primeExponentP = null;
    public BigInteger primeExponentQ = null;

    public final byte[] decrypt(byte[] input) throws CryptoException {
        // Throws unless there is either a private exponent with a modulus or a full prime pair
        // with a coefficient.
        if ((this.privateExponent == null || this.modulus == null)
                && (this.primeP == null || this.primeQ == null || this.crtCoefficient == null)) {
            throw new CryptoException(StringDecoder.unscrambleString("", 293, 50, 52));
        }
        BigInteger bigIntInput = new BigInteger(1, input);
        BigInteger result;
        // CRT needs all five values; with any of them missing it falls back to input^d mod n,
        // which then requires both privateExponent and modulus.
        if (this.primeExponentP == null || this.primeExponentQ == null || this.primeP == null || this.primeQ == null || this.crtCoefficient == null) {
            if (this.privateExponent == null || this.modulus == null) {
                throw new CryptoException(StringDecoder.unscrambleString("", 343, 50, 85));
            }
            result = bigIntInput.modPow(this.privateExponent, this.modulus);
        } else {
            // Chinese remainder theorem: combine the results modulo p and q
            BigInteger m1 = bigIntInput.modPow(this.primeExponentP, this.primeP);
            BigInteger m2 = bigIntInput.modPow(this.primeExponentQ, this.primeQ);
            // BigInteger.mod never returns a negative value, so h lies in [0, p) and the sum below
            // in [0, p·q).
            BigInteger h = m1.subtract(m2).multiply(this.crtCoefficient).mod(this.primeP);
            result = m2.add(this.primeQ.multiply(h));
        }
        // toByteArray gives the minimal two's-complement form, so leading zero octets of the block
        // are lost and callers left-pad the result.
        byte[] unpadded = result.toByteArray();
        // Drop the sign byte that BigInteger may prepend
        if (unpadded[0] != 0) {
            return unpadded;
        }
        byte[] stripped = new byte[(unpadded.length - 1)];
        System.arraycopy(unpadded, 1, stripped, 0, stripped.length);
        return stripped;
    }

    /**
     * Returns the same array when it is already long enough; longer input is not truncated.
     */
    public final byte[] leftPad(byte[] input, int length) {
        if (input.length >= length) {
            return input;
        }
        byte[] out = new byte[length];
        System.arraycopy(input, 0, out, length - input.length, input.length);
        return out;
    }

	// Builds the PSS-encoded message from a message hash and applies the RSA operation to it.
	public final byte[] oaepEncode(byte[] encodingParams, Object mgf, String mgf1, int saltLen) throws CryptoException {
		// encodingParams is the message hash, mgf names the digest and mgf1 the mask function. The
		// encoded block is signed with decrypt, the private-key operation.
		if (mgf1 == null || mgf1.length() == 0) {
			throw new IllegalParameterException(StringDecoder.unscrambleString("", 979, 11, 102));
		}
		if (encodingParams == null) {
			throw new IllegalParameterException(StringDecoder.unscrambleString("", 990, 7, 37));
		}
		BigInteger currentPublicKey = this.modulus;
		if (currentPublicKey == null) {
			throw new CryptoException(StringDecoder.unscrambleString("", 997, 23, 104));
		}
		// emBits is one less than the modulus bit length, and keyLenInBytes is emLen.
		int keyLenInBits = currentPublicKey.bitLength() - 1;

		AbstractDigest hashAlgorithm = toUri(mgf);
		int keyLenInBytes = (keyLenInBits + 7) / 8;

		// A negative salt length means: use the digest size
		if (saltLen < 0) {
			saltLen = hashAlgorithm.digestBits / 8;
		}

		// Example: a 2048-bit modulus with a 32-byte hash and a 32-byte salt needs 256 ≥ 66.
		if (keyLenInBytes < encodingParams.length + saltLen + 2) {
			throw new CryptoException(StringDecoder.unscrambleString("", 1020, 34, 35));
		}
		byte[] newAesKey = new byte[0];
		if (saltLen > 0) {
			// A salt length of zero leaves the salt empty, so H depends only on the hash.
			newAesKey = SecureRandomSource.randomBytes(saltLen);
		}
		byte[] dbData = new byte[encodingParams.length];
		byte[] zeroPadding = {0, 0, 0, 0, 0, 0, 0, 0};
		// H = Hash(eight zero bytes || message hash || salt) becomes the seed for the mask.
		hashAlgorithm.update(zeroPadding, 0, 8);
		System.arraycopy(zeroPadding, 0, dbData, 0, 8);
		hashAlgorithm.update(encodingParams, 0, encodingParams.length);
		System.arraycopy(encodingParams, 0, dbData, 0, encodingParams.length);
		hashAlgorithm.update(newAesKey, 0, newAesKey.length);
		hashAlgorithm.digest = hashAlgorithm.doFinal();
		System.arraycopy(newAesKey, 0, new byte[newAesKey.length], 0, newAesKey.length);
		byte[] maskedSeed = hashAlgorithm.digest;

		// The DB length is emLen minus H minus the trailer byte.
		int dbLength = keyLenInBytes - encodingParams.length - 1;
		KeyDeriver keyDeriver = new KeyDeriver();
		try {
			keyDeriver.setAlgorithm(mgf1);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
		// maskedDB holds the MGF output; dbMask is first built as the plain DB and then XORed with
		// it.
		byte[] maskedDB = keyDeriver.deriveKey(maskedSeed, dbLength);
		byte[] dbMask = new byte[dbLength];
		int index = dbLength - saltLen;
		// Example: with dbLength 223 and a 32-byte salt, index is 191, 0x01 goes at 190 and the
		// salt at 191..222, with zeros before.
		dbMask[index - 1] = 0x01;
		System.arraycopy(newAesKey, 0, dbMask, index, saltLen);
		for (int j = 0; j < dbLength; j++) {
			dbMask[j] ^= maskedDB[j];
		}
		// Subtraction binds tighter than &, so this is (bitLength − 1) & 7; for 2048 bits it is 7
		// and only the low seven bits of the first byte are kept.
		int paddingBits = modulus.bitLength() - 1 & 7;
		if (paddingBits > 0) {
			int andNum = 0xff >> (8 - paddingBits);
			dbMask[0] = (byte) ((byte) andNum & dbMask[0]);
		}
		// maskedDB || H || 0xBC adds up to exactly emLen bytes.
		int messageLength = maskedSeed.length + dbLength + 1;
		byte[] maskedMessage = new byte[messageLength];
		System.arraycopy(dbMask, 0, maskedMessage, 0, dbLength);
		System.arraycopy(maskedSeed, 0, maskedMessage, dbLength, maskedSeed.length);
		maskedMessage[messageLength - 1] = (byte) 0xBC;

		// The signature is padded to the full modulus length; for a 2049-bit modulus the 256-byte
		// encoding yields 257 bytes.
		return leftPad(decrypt(maskedMessage), (modulus.bitLength() + 7) / 8);
	}

    /**
     * Removes PKCS#1 v1.5 or OAEP padding from an encrypted block.
     *
     * @param block    the encrypted block
     * @param oaepPad  true for OAEP, false for PKCS#1 v1.5
     * @param label    OAEP label (may be null)
     * @param digest   digest algorithm for OAEP
     * @param mgfTerm  mask generation function algorithm
     * @return the unpadded plaintext
     */
    public byte[] unpad(byte[] block, boolean oaepPad, byte[] label, Object digest, String mgfTerm)
            throws CryptoException {

        // The OAEP path does its own null and size checks.
        if (oaepPad) {
            return unpadOaep(block, label, digest, mgfTerm);
        }

        if (block == null) throw new IllegalParameterException(StringDecoder.unscrambleString("", 491, 3, 45));

        if (modulus == null) throw new CryptoException(StringDecoder.unscrambleString("", 494, 23, 88));

        int modulusSz = (modulus.bitLength() + 7) / 8;

        // Modulus must be at least 11 bytes
        if (modulusSz < 11) throw new CryptoException(StringDecoder.unscrambleString("", 517, 37, 97));

        // decrypt drops the leading zero byte, so m[0] is the block-type byte and must be 2.
        byte[] m = decrypt(block);
        if (m.length > modulusSz) throw new CryptoException(StringDecoder.unscrambleString("", 554, 27, 21));

        // Block type 2, at least 8 non-zero padding bytes, then a zero separator.
        // All bytes are examined and a single error is raised for any defect.
        int bad = (m.length < 1) ? 1 : ((m[0] & 0xFF) ^ 2);
        int idx = 0;
        int found = 0;
        // Every byte is visited whatever it holds, so the loop does not stop at the separator.
        for (int i = 1; i < m.length; i++) {
            // (b − 1) >>> 31 is 1 only for b = 0, since 0 − 1 = −1 and 1..255 minus 1 is never
            // negative.
            int isZero = ((m[i] & 0xFF) - 1) >>> 31;
            int first = isZero & (found ^ 1);
            // -first is all ones only at the first zero, so idx keeps the separator position and
            // later zeros leave it alone.
            idx |= -first & i;
            found |= isZero;
        }
        bad |= (found ^ 1);
        // idx < 9 means fewer than eight padding bytes at 1..8. Example: type byte, eight nonzero
        // bytes, zero at 9 gives idx 9 and passes.
        bad |= ((idx - 9) >>> 31);
        if (bad != 0) throw new CryptoException(RSA_DECRYPTION_ERROR);

        // The plaintext is everything after the separator; it is empty when the separator is the
        // last byte.
        byte[] plaintext = new byte[m.length - idx - 1];
        System.arraycopy(m, idx + 1, plaintext, 0, plaintext.length);
        return plaintext;
    }

    private byte[] unpadOaep(byte[] block, byte[] label, Object digest, String mgfTerm)
            throws CryptoException {

        if (block == null) throw new IllegalParameterException(StringDecoder.unscrambleString("", 393, 3, 79));

        if (modulus == null) throw new CryptoException(StringDecoder.unscrambleString("", 396, 23, 53));

        // Without a digest, hLen defaults to 20 and the label is hashed with Sha1Digest.
        int hLen = 20;
        AbstractDigest dig = null;

        if (digest != null) {
            dig = toUri(digest);
            hLen = dig.digestBits / 8;
        }

        // Modulus must be at least 2*hLen+2 bytes
        int emLen = (modulus.bitLength() + 7) / 8;
        // Example: a 2048-bit modulus with SHA-256 needs 256 ≥ 66 bytes.
        if (emLen < (2 * hLen + 2)) throw new CryptoException(StringDecoder.unscrambleString("", 419, 18, 83));

        byte[] m = decrypt(block);
        if (m.length > emLen) throw new CryptoException(StringDecoder.unscrambleString("", 437, 27, 2));

        // Left-pad to emLen
        byte[] em = new byte[emLen];
        // Restores the leading zero bytes that decrypt drops, so the seed and DB sit at fixed
        // offsets.
        System.arraycopy(m, 0, em, emLen - m.length, m.length);

        // maskedSeed = em[1..1+hLen], maskedDb = em[1+hLen..emLen]
        KeyDeriver mgf = new KeyDeriver();

        // A blank mgfTerm leaves the KeyDeriver at its own default algorithm.
        if (!AsciiCodec.isBlank(mgfTerm)) {
            try {
                mgf.setAlgorithm(mgfTerm);
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        }

        int dbLen = emLen - hLen - 1;
        byte[] tail = new byte[dbLen];
        System.arraycopy(em, hLen + 1, tail, 0, tail.length);

        // The seed is recovered first from the masked seed and the MGF of maskedDB; the next mask,
        // built from that seed, unmasks DB in place.
        byte[] mask = mgf.deriveKey(tail, hLen);
        byte[] seed = new byte[hLen];

        for (int i = 0; i < seed.length; i++) {
            seed[i] = (byte) (em[i + 1] ^ mask[i]);
        }

        mask = mgf.deriveKey(seed, tail.length);

        for (int i = 0; i < tail.length; i++) {
            tail[i] ^= mask[i];
        }

        byte[] labelDigest = null;
        // Starting from em[0] folds the required leading zero into the one error check.
        int offset = em[0];
        // A null or empty label uses the precomputed empty-label hash matching hLen; any other
        // size falls back to the SHA-1 one.
        boolean hasLabel = label != null && label.length > 0;

        if (hasLabel) {
            labelDigest = (dig != null) ? dig.digest(label) : new Sha1Digest().digest(label);
        } else {
            if (hLen == 20)
                labelDigest = SHA1_EMPTY_HASH;
            else if (hLen == 28)
                labelDigest = SHA224_EMPTY_HASH;
            else if (hLen == 32)
                labelDigest = SHA256_EMPTY_HASH;
            else if (hLen == 48)
                labelDigest = SHA384_EMPTY_HASH;
            else if (hLen == 64)
                labelDigest = SHA512_EMPTY_HASH;
            else
                labelDigest = SHA1_EMPTY_HASH;
        }

        // Differences between the label hash and DB accumulate without branching, so any mismatch
        // makes offset nonzero.
        for (int i = 0; i < hLen; i++) {
            offset |= tail[i] ^ labelDigest[i];
        }

        int location;

        // Scans the zero padding after the label hash, stopping at the last index so
        // tail[location] stays in bounds.
        for (location = hLen; location < (tail.length - 1); location++) {
            if (tail[location] != 0x00) {
                break;
            }
        }

        // A nonzero first byte, a label-hash mismatch or a missing 0x01 separator all raise the
        // same error.
        if ((offset | (tail[location] ^ 0x01)) != 0) {
            throw new CryptoException(StringDecoder.unscrambleString("", 464, 27, 107));
        }

        byte[] answer = new byte[tail.length - location - 1];
        System.arraycopy(tail, location + 1, answer, 0, answer.length);

        return answer;
    }

    public final byte[] applyPrivatePadding(byte[] toEncrypt, byte[] magicBytes) throws CryptoException
    {
        if (toEncrypt == null)
        {
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 897, 7, 117));
        }
        // A nonempty prefix carries the payload length in its last byte, matching verifySignature.
        if ((magicBytes.length > 0) && (toEncrypt.length != magicBytes[magicBytes.length - 1]))
        {
            throw new CryptoException(StringDecoder.unscrambleString("", 904, 18, 86));
        }
        if (modulus == null)
        {
            throw new CryptoException(StringDecoder.unscrambleString("", 922, 23, 58));
        }

        int keyLengthBytes = (modulus.bitLength() + 7) / 8;
        // 11 covers the two header bytes, at least eight 0xFF bytes and the zero separator.
        if (keyLengthBytes < 11 + magicBytes.length + toEncrypt.length)
        {
            throw new CryptoException(StringDecoder.unscrambleString("", 945, 34, 99));
        }

        // data[0] stays zero.
        byte[] data = new byte[keyLengthBytes];
        data[1] = 1;

        if (magicBytes != DOLLAR_BYTES)
        {
            // fill with 0xFF up to a zero separator byte, then the prefix bytes and the payload
            int magicByteStartOffset = keyLengthBytes - magicBytes.length - toEncrypt.length;
            // Example: k = 128, a 15-byte prefix and a 20-byte payload give start 93, so 0xFF
            // fills 2..91 and 92 stays zero as the separator.
            for (int index = 2; index < magicByteStartOffset - 1; index++)
            {
                data[index] = -1;
            }
            System.arraycopy(magicBytes, 0, data, magicByteStartOffset, magicBytes.length);
            System.arraycopy(toEncrypt, 0, data, magicByteStartOffset + magicBytes.length, toEncrypt.length);
        }
        else
        {
            // Example: k = 128 and a 36-byte payload give 89, so 0xFF fills 2..90, 91 stays zero
            // and the payload fills 92..127.
            int magicBytesOffset = keyLengthBytes - toEncrypt.length - 3;

            for (int index = 2; index < magicBytesOffset + 2; index++)
            {
                data[index] = -1;
            }
            // the '$' prefix itself is not copied; the payload follows one zero separator byte
            System.arraycopy(toEncrypt, 0, data, 3 + magicBytesOffset, toEncrypt.length);
        }

        // decrypt is the private-key operation; left-padding restores the leading zeros it drops.
        data = this.decrypt(data);
        data = leftPad(data, keyLengthBytes);

        return data;
    }
    /**
     * Read only by modPowBlock; loadKeySpec keeps it equal to modulus.
     */
    public BigInteger bigIntN = null; // exponent

    public final byte[] modPowBlock(byte[] block) throws CryptoException {
        if (bigIntN == null || publicExponent == null) throw new CryptoException(StringDecoder.unscrambleString("", 244, 49, 23));
        BigInteger exp = publicExponent;
        // The block is read as an unsigned number and raised to the public exponent.
        BigInteger m = new BigInteger(1, block);
        BigInteger result = m.modPow(exp, bigIntN);
        byte[] out = ByteUtil.normalize(result.toByteArray());
        // Pad to key size if needed
        int keyByteLen = (bigIntN.bitLength() + 7) / 8;
        // Shorter results get leading zeros up to the key length; longer ones are returned as they
        // are.
        if (out.length < keyByteLen) {
            byte[] padded = new byte[keyByteLen];
            System.arraycopy(out, 0, padded, keyByteLen - out.length, out.length);
            out = padded;
        }
        return out;
    }

    /**
     * hasMgf1Padding selects OAEP with mgf1ExtraData as the label; otherwise PKCS#1 v1.5 type-2
     * padding is used. Both finish with modPowBlock, the public-key operation.
     */
    public byte[] pad(byte[] paddedData, boolean hasMgf1Padding, byte[] mgf1ExtraData,
            Object digestAlgorithm, String alg) throws CryptoException {
        if (hasMgf1Padding) {
            if (paddedData == null)
                throw new IllegalParameterException(StringDecoder.unscrambleString("", 581, 3, 30));
            if (this.modulus == null)
                throw new CryptoException(StringDecoder.unscrambleString("", 584, 23, 0));
            AbstractDigest digest = null;
            int hLen;
            if (digestAlgorithm != null) {
                digest = toUri(digestAlgorithm);
                hLen = digest.digestBits / 8;
            } else {
                hLen = 20;
            }
            byte[] label = null;
            int k = (this.modulus.bitLength() + 7) / 8;
            // Example: k = 256 with a 32-byte digest allows at most 256 − 64 − 2 = 190 bytes.
            if (paddedData.length > k - 2 * hLen - 2)
                throw new CryptoException(StringDecoder.unscrambleString("", 607, 17, 51));
            // DB = lHash || PS || 0x01 || M
            byte[] maskedDBA = new byte[k - hLen - 1];
            // The empty-label choice mirrors unpadOaep, so both sides derive the same label hash.
            if (mgf1ExtraData == null || mgf1ExtraData.length <= 0) {
                if (hLen == 20) {
                    label = SHA1_EMPTY_HASH;
                } else if (hLen == 28) {
                    label = SHA224_EMPTY_HASH;
                } else if (hLen == 32) {
                    label = SHA256_EMPTY_HASH;
                } else if (hLen == 48) {
                    label = SHA384_EMPTY_HASH;
                } else if (hLen == 64) {
                    label = SHA512_EMPTY_HASH;
                } else {
                    label = SHA1_EMPTY_HASH;
                }
            } else if (digest != null) {
                label = digest.digest(mgf1ExtraData);
            } else {
                label = new Sha1Digest().digest(mgf1ExtraData);
            }
            System.arraycopy(label, 0, maskedDBA, 0, label.length);
            // Index of the 0x01 separator. Example: k = 256, hLen 20 and a 10-byte message give 20
            // + 204 = 224, with the message at 225..234.
            int last = hLen + (k - paddedData.length - 2 * hLen - 2);
            maskedDBA[last] = 1;
            System.arraycopy(paddedData, 0, maskedDBA, last + 1, paddedData.length);
            KeyDeriver generator = new KeyDeriver();
            // A blank alg leaves the KeyDeriver at its default.
            if (!AsciiCodec.isBlank(alg))
                try {
                    generator.setAlgorithm(alg);
                } catch (Exception ex) {
                    throw new CryptoException(ex.getMessage());
                }
            byte[] seed = SecureRandomSource.randomBytes(hLen);
            // The random seed masks DB; the masked DB then masks the seed, the order unpadOaep
            // undoes.
            byte[] test = generator.deriveKey(seed, k - hLen - 1);
            for (int i = 0; i < maskedDBA.length; i++)
                maskedDBA[i] = (byte)(maskedDBA[i] ^ test[i]);
            test = generator.deriveKey(maskedDBA, hLen);
            for (int j = 0; j < hLen; j++) {
                seed[j] = (byte)(seed[j] ^ test[j]);
            }
            // plainText[0] stays zero, followed by the masked seed and the masked DB.
            byte[] plainText = new byte[k];
            System.arraycopy(seed, 0, plainText, 1, hLen);
            System.arraycopy(maskedDBA, 0, plainText, hLen + 1, maskedDBA.length);
            return modPowBlock(plainText);
        }
        if (paddedData == null)
            throw new IllegalParameterException(StringDecoder.unscrambleString("", 624, 3, 73));
        if (this.modulus == null)
            throw new CryptoException(StringDecoder.unscrambleString("", 627, 23, 92));
        int modulusLength = (this.modulus.bitLength() + 7) / 8;
        // Leaves room for the two header bytes, at least eight random bytes and the separator.
        if (paddedData.length > modulusLength - 11)
            throw new CryptoException(StringDecoder.unscrambleString("", 650, 17, 125));
        // 0x00 || 0x02 || nonzero random padding || 0x00 || M
        byte[] plainText = new byte[modulusLength];
        plainText[1] = 2;
        // Random bytes go into indices 2..k − len − 2.
        RandomBytes.fillNonZero(plainText, 2, modulusLength - paddedData.length - 3);
        // Any zero in that range becomes 1, so padding is nonzero whatever fillNonZero produced,
        // and the separator at k − len − 1 stays zero.
        for (int i = 2; i < modulusLength - paddedData.length - 1; i++) {
            if (plainText[i] == 0)
                plainText[i] = 1;
        }
        System.arraycopy(paddedData, 0, plainText, plainText.length - paddedData.length, paddedData.length);
        return modPowBlock(plainText);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
