/*
 * Configures an authenticated cipher that uses 96-bit IVs and a 128-bit tag, and builds its
 * encrypting and decrypting objects. Both inner classes expand the key with AesCipher2 into a
 * DecodeState context. Before processing data, each one runs the GcmOps setup over the IV and AAD,
 * and skips that setup only when ctx.length is 2. The encryptor computes a tag after its final
 * data and exposes it through getContent. The decryptor recomputes the tag and compares it in
 * constant time against the expected one, and throws when the two differ.
 */
package app.text;

public class CipherConfig extends AeadCipherBase 
 {
  public CipherConfig()
  {
    keySizes = new IntTriple[] { new IntTriple(128, 128, 0) };  
    ivSizes = new IntTriple[] { new IntTriple(128, 256, 8) };   
    macSizes = new IntTriple[] { new IntTriple(96, 128, 8) };  

    maxKeyBits = 256;
    maxIvBits = 128;
    tagBits = 128;

    // The default IV length of 96 bits matches the 12 random bytes that generateIv draws.
    setIvBits(96);
  }

  @Override
  public ContentHolder createEncryptor(byte[] key, byte[] iv, byte[] aad)
  {
    // tagBits is passed both as the tag length and as the padding argument; each doFinal on the
    // result computes a tag and keeps it.
    return new CbcCipher(key, iv, aad, tagBits, tagBits);
  }  
  
  @Override
  public ContentHolder createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag)
  {
    // The expected tag is handed over here so that doFinal can check it against the tag computed
    // from the data.
    return new CtrCipher(key, iv, aad, tag, tagBits, tagBits);
  }

  @Override
  public void generateKey()
  {
    // maxKeyBits is 256, so this draws 32 random bytes.
    byte[] key = SecureRandomSource.randomBytes(maxKeyBits / 8);
    setKey(key);
  }

  @Override
  public void generateIv()
  {
    // 12 bytes equals 96 bits, the IV length set in the constructor.
    byte[] iv = SecureRandomSource.randomBytes(12);
    setIv(iv);
  }


  /**
   * Decrypting side: holds the expected tag and releases plaintext from doFinal only after the
   * recomputed tag matches it.
   */
  public class CtrCipher extends FeedbackMode implements ContentHolder
  {
    public DecodeState ctx;
    public byte[] iv;
    public byte[] aad;
    public byte[] tag;
    public int tagBits;
  
    public CtrCipher(byte[] key, byte[] iv, byte[] aad, byte[] tag, int tagBits, int padding)
    {
      super(iv, 16, 16,1, 1, padding);  
      ctx = new DecodeState();
      initialized = true;
      this.directMode = true;
      ctx.roundKeys = new int[64];
      this.iv = iv;
      this.aad = aad;
      this.tag = tag;
      this.tagBits = tagBits;
      // expandKey fills roundKeys and returns the round count, which is stored; the second 64-int
      // array is not kept.
      ctx.rounds = AesCipher2.expandKey(key, 0, key.length, ctx.roundKeys,  new int[64]);
    }
  
    @Override
    public void setContent(byte[] tag)
    {
      this.tag = tag;
    }

    /**
     * Replaces IV, AAD, expected tag and tag length for later calls; the GcmOps context itself is
     * left as it is.
     */
    @Override
    public void onInit(byte[] iv, byte[] aad, byte[] tag, int tagBits)
    {
      this.iv = iv;
      this.aad = aad;
      this.tag = tag;
      this.tagBits = tagBits;
    }

    @Override
    public byte[] getContent()
    {
      return tag;
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int len)
    {
      try
      {
      if (offset + len > data.length)
      {
        throw new Exception(StringDecoder.unscrambleString("", 0x3a,0x3a,0x61));
      }

      // An empty expected tag is rejected, unless tagBits is zero.
      if (tag.length <= 0 && tagBits != 0)
      {
        throw new ProtocolException(0, StringDecoder.unscrambleString("", 0x74,0x16,0x5e));
      }

      String str = StringDecoder.unscrambleString("", 0x8a,0x26,0x02);

      // Example: tagBits 128 gives 16 bytes, so a 12-byte expected tag fails here before any data
      // is processed.
      int tagLength = tagBits / 8;
      if (tagLength != tag.length)
      {
        ProtocolException ex = new ProtocolException(null, 2001, str);
        throw ex;
      }

      byte[] dup = new byte[len];
      System.arraycopy(data, offset, dup, 0, len);
      byte[] result = crypt(dup);

      // the computed tag must match the expected one
      byte[] computed = new byte[tag.length];
      GcmOps.finishTag(ctx, computed);   
      // A constant-time comparison keeps the timing from showing where the first differing byte
      // lies.
      if (!ByteUtil.constantTimeEquals(computed, tag))
      {
        ProtocolException ex = new ProtocolException(null, 2001, str);
        throw ex;
      }

      return result; 
      }
      catch (Throwable ex)
      {
       // Checked and unchecked failures both leave unchanged, through a method that declares no
       // exception.
       throw rethrow(ex);
      }
    }

    @Override
    public void cipherBlock() throws CryptoException
    {
      workBlock = crypt(workBlock);
    }

    /**
     * Runs the GcmOps setup unless ctx.length is 2, then passes a new array of the same length,
     * the input and the flag false to processData, and returns the new array.
     */
    public byte[] crypt(byte[] data) throws CryptoException
    {
     if (ctx.length != 2)
     {
      GcmOps.initTables(ctx);
      GcmOps.absorbIv(ctx, iv);
      GcmOps.absorbAad(ctx, aad);
     }

     byte[] dup = new byte[data.length];
     GcmOps.processData(ctx, dup, data, false); 
     return dup;
    }

    // rethrows any throwable without declaring it
    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
      // The declared RuntimeException return only lets callers write throw rethrow(ex); the method
      // itself always throws.
      throw (T) thrown;
    }

  }

  /**
   * Encrypting side: each doFinal computes a tag of tagBits/8 bytes and stores it in ctx.lastTag
   * for getContent.
   */
  public class CbcCipher extends FeedbackCipherMode implements ContentHolder
  {
    public DecodeState ctx;

    public byte[] iv;
    public byte[] aad;
    public int tagBits;
  
    public CbcCipher(byte[] key, byte[] iv, byte[] aad, int tagBits, int padding)
    {
      super(iv, 16, 16, 1, 1, padding);  
      ctx = new DecodeState();
      initialized = true;
      this.directMode = true;
      ctx.roundKeys = new int[64];
      this.iv = iv;
      this.aad = aad;
      this.tagBits = tagBits;
      ctx.rounds = AesCipher2.expandKey(key, 0, key.length, ctx.roundKeys,  new int[64]);
    }
  
    @Override
    public void setContent(byte[] aad)
    {

    }

    /**
     * Replaces IV, AAD and tag length for later crypt calls.
     */
    @Override
    public void skipPadding(byte[] iv, byte[] aad, int tagBits)
    {
      this.iv = iv;
      this.aad = aad;
      this.tagBits = tagBits; 
    }

    @Override
    public byte[] getContent()
    {
      // Returns the tag stored by the most recent doFinal.
      return ctx.lastTag;
    }

    @Override
    public byte[] doFinal(byte[] input, int offset, int len)
    {
      try
      {
        int length = len;
        if (offset + len > input.length)
        {
          throw new Exception(StringDecoder.unscrambleString("", 0x00,0x3a,0x0d));
        }

        byte[] result;
        byte[] dup = new byte[length]; 
        System.arraycopy(input, offset, dup, 0,length);
        
        result = crypt(dup); 
        // Example: tagBits 128 gives a 16-byte tag, and 96 would give 12 bytes.
        byte[] tag = new byte[tagBits / 8];
        GcmOps.finishTag(ctx, tag);   
        ctx.lastTag = tag;
        return result;
      }
      catch (Throwable ex)
      {
       throw rethrow(ex);
      }
    }

    @Override
    public void encryptBlock() throws CryptoException
    {
      block = crypt(block);
    }

    public byte[] crypt(byte[] data) throws CryptoException
    {
     if (ctx.length != 2)
     {
      GcmOps.initTables(ctx);
      GcmOps.absorbIv(ctx, iv);
     GcmOps.absorbAad(ctx, aad);
     }

     byte[] dup = new byte[data.length];

     // The input and the new array go to processData with the flag true, and the new array is
     // returned.
     GcmOps.processData(ctx, data, dup, true);
     
     return dup;
    }

    // rethrows any throwable without declaring it
    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
      throw (T) thrown;
    }

  }

}
