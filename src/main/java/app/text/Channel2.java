package app.text;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import java.io.InputStream;

public class Channel2 {
    // Decoded once when the class is loaded.
    public static final String label = StringDecoder.unscrambleString("",
            0, 3, 119);
    public static final String DECODED_TEXT = StringDecoder.unscrambleString("",
            3, 9, 45);
    public int index = -1;

  public Object delegate = null;

  // Runs the string decoder once when the class is loaded.
  static {
    StringDecoder.unscrambleString(
      "",
      12, 3, 79
    );
  }
    public static int idFromName(String s)
    {
        String s1 = s.toLowerCase().replace("", "");
        if(s1.equals(StringDecoder.unscrambleString("", 2359, 8, 24)))
            return 0x2e;
        if(s1.equals(StringDecoder.unscrambleString("", 2367, 7, 42)))
            return 0x2f;
        if(s1.equals(StringDecoder.unscrambleString("", 2374, 10, 76)))
            return 0x30;
        if(s1.equals(StringDecoder.unscrambleString("", 2384, 10, 124)))
            return 0x31;
        if(s1.equals(StringDecoder.unscrambleString("", 2394, 10, 117)))
            return 0x33;
        if(s1.equals(StringDecoder.unscrambleString("", 2404, 10, 45)))
            return 0x32;
        return !s1.equals(StringDecoder.unscrambleString("", 2414, 13, 0)) ? -1 : 0x34;
    }
    
    // Significant bytes of the table (leading zeros skipped), rounded up to a multiple of 8, times 8.
    public static int getPaddedBitLength(RsaKeyParams keyParams)
    {
        int i = keyParams.tableA.length;
        for(int j = 0; j < i; j++)
            if(keyParams.tableA[j] != 0)
            {
                i -= j;
                break;
            }

        return (i + 7) / 8 * 8 * 8;
    }
    
    public static BigInteger dhSharedSecret(BigInteger peerPublic, BigInteger privateValue, BigInteger prime, BigInteger generator)
        throws CryptoException
    {
    	if (BaseSession.COMPLIANCE_MODE)
    	{
    		byte[] shared;
    		try
    		{
    			DHPublicKeySpec pubKeySpec = 
                        new DHPublicKeySpec(peerPublic, prime, generator);
                    
    			DHPrivateKeySpec privKeySpec = 
                        new DHPrivateKeySpec(privateValue, prime, generator);
    			
    			KeyFactory keyfactory = KeyFactory.getInstance("", StringDecoder.unscrambleString("", 19, 6, 117));
        
                    PublicKey pubKey = keyfactory.generatePublic(pubKeySpec);
                    PrivateKey privateKey = keyfactory.generatePrivate(privKeySpec);
                     
                    KeyAgreement keyAgree = KeyAgreement.getInstance("", StringDecoder.unscrambleString("", 25, 6, 23));
                    keyAgree.init(privateKey);
                    keyAgree.doPhase(pubKey, true);
                     
                    shared = keyAgree.generateSecret();
    		}
    		catch(Exception e)
    		{
    			throw new CryptoException(e.getMessage());
    		}
    		return new BigInteger(1, shared);
    	}
    	
    	// Plain modular exponentiation without the JCE provider.
    	return peerPublic.modPow(privateValue, prime);
    }

    public static EcKeyData createSession(int type) throws CryptoException {
        EcKeyData result;

        if (BaseSession.COMPLIANCE_MODE) {
            if (type != 3 && type != 4) {
                SignatureVerifier verifier = new SignatureVerifier(
                        IntTextCodec.formatInts(0, 5, 25));
                // Reads the static field, which makes sure its class is loaded
                Object cached = EcKeyData.firstString2;
                verifier.counter = type;
                result = (EcKeyData) verifier.acquireKey(true);
            } else {
                throw new CryptoException(
                        StringDecoder.unscrambleString("", 1192, 34, 25));
            }
        } else {
            CipherCore cipher = new CipherCore();
            cipher.params.encodedLength = type;
            result = cipher.generate(true);
        }

        return result;
    }

    public static byte[] deriveKey(String name, byte[] password, byte[] salt, int iterations, int keyLength) {
        try {
            String upperName = name.toUpperCase();
            // Uses the JCE SecretKeyFactory when the flag is set, the built-in PBKDF2 otherwise
            if (BaseSession.COMPLIANCE_MODE) {
                if (salt.length < 16) {
                    throw new CryptoException(StringDecoder.unscrambleString("", 1803, 104, 121) + salt.length + StringDecoder.unscrambleString("", 1907, 7, 91));
                }
                try {
                    if (password.length < 14) {
                        throw new CryptoException(StringDecoder.unscrambleString("", 1914, 117, 115) + password.length + StringDecoder.unscrambleString("", 2031, 7, 39));
                    }
                    if (!AsciiCodec.isAscii(password)) {
                        throw new CryptoException(StringDecoder.unscrambleString("", 2038, 39, 71));
                    }
                    String decoded = AsciiCodec.decode(password);
                    return SecretKeyFactory.getInstance(StringDecoder.unscrambleString("", 2077, 10, 105) + upperName, StringDecoder.unscrambleString("", 2087, 6, 24)).generateSecret(new PBEKeySpec(decoded.toCharArray(), salt, iterations, keyLength * 8)).getEncoded();
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else {
                Pbkdf2 pbkdf2 = new Pbkdf2();
                pbkdf2.digestName = upperName;
                pbkdf2.keyLength = keyLength * 8;
                pbkdf2.password = password;
                pbkdf2.iterations = iterations;
                pbkdf2.salt = salt;
                return pbkdf2.deriveKey();
            }
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    // Throws unless the name is empty or one of the accepted algorithms
    public static void validateAlgorithm(String cipher)
            throws CryptoException
	{
        if (cipher != null && cipher.length() != 0)
        {
            String uCipher = cipher.toUpperCase();

            if (uCipher.equals(StringDecoder.unscrambleString("", 748, 4, 3)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 752, 6, 4)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 758, 6, 79)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 764, 6, 100)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 770, 3, 126)) == false)
            {
                throw new CryptoException(StringDecoder.unscrambleString("", 773, 61, 126) +  uCipher);
            }

        }
	}

    //------------------------------------------------------------
    // Checks if not in compliance mode or is an allowed message
    //------------------------------------------------------------
    public static boolean isAllowed(int msgType)
    {
        return  (BaseSession.COMPLIANCE_MODE == false     ||
                (msgType == 0)              ||
                (msgType == 15)             ||
                (msgType == 2 && BaseSession.USE_CACHE));
    }

    // Checks a length against the minimum, maximum and step allowed for the type
    public static boolean isValidLength(String reasonCode, int length)
    {
		int type = typeCode(reasonCode);

		int min = 512;
		int max = 128;
		int step = 8;

		switch (type)
		{
		case 4:
		case 2:
		case 3:
		case 9:
		case 10:
			min = 64;
			max = 64;
			step = 0;
			break;

        case 11:
			min = 64;
			max = Integer.MAX_VALUE;
			step = 32;
			break;

        case 12:
			min = 128;
			max = 256;
			step = 64;
			break;

		case 13:
		case 14:
		case 16:
			min = 512;
			max = 512;
			step = 0;
			break;

		case 0:
		case 15:
			min = 128;
			max = 128;
			step = 0;
			break;

		case 1:
		case 6:
		case 8:
			min = 64;
			max = 64;
			step = 0;
			break;

		case 5:
			min = 128;
			max = 128;
			step = 0;
			break;

		case 7:
			min = 8;
			max = 2048;
			step = 8;
			break;

		default:
			min = 0;
			max = 0;
			step = 0;
			break;
		}

		if (length < min || length > max ||
			(step != 0 && length % step != 0))
		{
			return false;
		}
		else
		{
			return true;
		}
    }

  /**
   * Returns a block of the requested length, filled by the random source that the
   * configured name selects, or left zeroed when no source applies.
   */
  public static byte[] readBytes(int length)
  {
    byte[] out = new byte[length];
    String fill = BaseSession.RANDOM_SOURCE == 2 ? DECODED_TEXT : label;
    fill = fill.toLowerCase();

    ByteProcessor source;
    if (BaseSession.COMPLIANCE_MODE)
    {
      source = new SecureRandomSource(StringDecoder.unscrambleString("",
              1796, 7, 33));
    }
    else if (fill.equals(DECODED_TEXT))
    {
      source = new CipherPrng();
    }
    else if (fill.equals(label))
    {
      source = new RandomSource();
    }
    else source = null;

    int skip = 0;
    byte[] temp = new byte[Math.min(length, length + skip)];
    if (source != null)
    {
      source.process(temp);
      System.arraycopy(temp, 0, out, 0, temp.length);
    }
    return out;
  }

    public void init (String name, int searchPlace) throws CryptoException {
        name = name.toLowerCase();
        
        int pos = indexOfName(name);
        
        /***** Validation of alglist ********/

        if (pos == -1 )
            throw new CryptoException(StringDecoder.unscrambleString("", 36, 34, 101)
                    + name + StringDecoder.unscrambleString("", 70, 16, 114));
        
        if (BaseSession.COMPLIANCE_MODE){
            switch (pos){
                case 23:
                case 25:
                case 26:
                case 27:
                case 30:
                    break;
                default:
                throw new CryptoException(StringDecoder.unscrambleString("", 86, 16, 61)
                        + name + StringDecoder.unscrambleString("", 102, 43, 57));
            }
        }
        else if (searchPlace == 2) {
            switch (pos){
                case 23:
                case 25:
                case 30:
                case 27:
                case 33:
                case 32:
                case 26:
                case 24:
                case 34:
                    break;
                default:
                throw new CryptoException(StringDecoder.unscrambleString("", 145, 34, 107)
                        + name + StringDecoder.unscrambleString("", 179, 16, 31));
            }
        }
        
        index = indexOfName(name);
        // The delegate type depends on the debug flag first, then on the mode (2 or 0).
        if (BaseSession.COMPLIANCE_MODE) {
            delegate = new DigestFactory();
        }
        else if (searchPlace == 2) {
            delegate = new KeyedCipher();
        }
        else {
            if (searchPlace != 0) {
                throw new CryptoException(StringDecoder.unscrambleString("", 15, 21, 92));
            }
            delegate = new CipherWrapper();
        }
        ((ByteSink)delegate).writeString(name);

    }
   public int typeId = -1;
   public Object engine = null;


    public void initialize(String name, byte[] entropy) {
        try {
            String lowerName = name.toLowerCase();
            
            int id = idFromName(lowerName);
            if (id == -1) {
                throw new CryptoException(StringDecoder.unscrambleString("", 216, 40, 99) + lowerName + StringDecoder.unscrambleString("", 256, 16, 78));
            }
            
            // In this mode only a fixed set of ids is accepted
            if (BaseSession.COMPLIANCE_MODE && id != 46 && id != 48 && id != 0x33 && id != 50 && id != 49) {
                throw new CryptoException(StringDecoder.unscrambleString("", 272, 40, 100) + lowerName + StringDecoder.unscrambleString("", 312, 16, 15));
            }
            
            index = idFromName(lowerName);
            
            delegate = !BaseSession.COMPLIANCE_MODE ? new StreamSelector() : new BufferedArchive();

            ((Accumulator) delegate).update(name, entropy);
            
        } catch (Throwable thrown$) {
            throw rethrow$(thrown$);
        }
    }

    public void dispatch(EcKeyData keyData) throws CryptoException {
        index = 22;
        // Choose the implementation, then pass it the key data.
        if (BaseSession.COMPLIANCE_MODE) {
            int len = keyData.encodedLength;
            if (len == 3 || len == 4) {
                throw new CryptoException(StringDecoder.unscrambleString("", 1152, 34, 34));
            }
            delegate = new CipherWrapper3();
        } else {
            delegate = new CryptoWrapper();
        }
        ((Response) delegate).setKey(keyData);
    }

    public void applyBytes(byte[] bytes, boolean sampleFormat) {
        Accumulator instance = (Accumulator) this.delegate;
        instance.process(bytes, sampleFormat);
    }

    public boolean verifyStream(byte[] bytes, InputStream input, String algorithm, boolean pkcs1, int digest) {
        try {
            CipherEngine3 self = (CipherEngine3) this.delegate;
            // Any other CipherEngine3 delegate makes verification return false without reading the
            // stream.
            if (self instanceof BasicCryptoProvider) {
                SignatureVerifier verifier = ((BasicCryptoProvider) self).engine;
                try {
                    verifier.init(algorithm, false, pkcs1, digest);
                    byte[] buffer = new byte[262144];
                    int readLen;
                    // Reading stops at the first non-positive count, which InputStream gives as -1
                    // at end of stream.
                    do {
                        readLen = input.read(buffer);
                        if (readLen > 0) {
                            verifier.appendData(buffer, 0, readLen);
                        }
                    } while (readLen > 0);
                    // Verify the hash
                    return verifier.verify(bytes);
                } catch (Exception e) {
                    // Failures from init, reading or verifying surface as CryptoException carrying
                    // only the message.
                    throw new CryptoException(e.getMessage());
                }
            }
            return false;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    public boolean verify(byte[] buffer, byte[] key, String mode, boolean counterMode, String padding,
                             int tagLength, boolean final_) {
        try {
            // When strict checking is on, the mode is validated and counter mode is refused
            if (BaseSession.COMPLIANCE_MODE) {
                validateAlgorithm(mode);
                if (counterMode) {
                    throw new CryptoException(StringDecoder.unscrambleString("",
                            703, 45, 83));
                }
            }
            return ((CipherEngine3) delegate).verify(buffer, key, mode, counterMode, padding, tagLength, final_);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public byte[] getBytes() {
        Accumulator result = (Accumulator) delegate;
        return result.digest();
    }

    public byte[] decodeStream(InputStream inputStream, String data, boolean p3, int p4) {
        try {
            int len = getKeyBitLength();

            // Refuses to work below a minimum length of 2048
            if (len < 2048) {
                throw new CryptoException(StringDecoder.unscrambleString("", 328, 159, 74) + getKeyBitLength() + StringDecoder.unscrambleString("", 487, 6, 37));
            } else {

                validateAlgorithm(data);

                int blockSize = 262144;

                byte[] buffer = new byte[blockSize];
                int bytesRead = 0;

                CipherEngine3 engine = (CipherEngine3) delegate;

                if (engine instanceof BasicCryptoProvider) {
                    BasicCryptoProvider instance = (BasicCryptoProvider) engine;
                    SignatureVerifier delegate = instance.engine;
                    delegate.getClass();

                    try {
                        delegate.init(data, true, p3, p4);

                        // Feed the whole stream through in blocks
                        do {
                            bytesRead = inputStream.read(buffer);
                            if (bytesRead > 0) {
                                delegate.appendData(buffer, 0, bytesRead);
                            }
                        } while (bytesRead > 0);
                        return delegate.getSignedBytes();
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }

                return new byte[0];
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    public byte[] decodeChunk(byte[] p1, int p2, int p3, boolean p4) {
        return ((TransformEngine) delegate).decrypt(p1, p2, p3, p4);
    }

    public byte[] encrypt(byte[] data, String key, boolean verifyHash,
                          String hashAlgo, int encryptionMode) {
        try {
            if (BaseSession.COMPLIANCE_MODE) {
                if (getKeyBitLength() < 2048) {
                    throw new CryptoException(StringDecoder.unscrambleString("",
                            493, 159, 7) + getKeyBitLength()
                            + StringDecoder.unscrambleString("",
                            652, 6, 94));
                }
                validateAlgorithm(key);
                if (verifyHash) {
                    throw new CryptoException(StringDecoder.unscrambleString("",
                            658, 45, 35));
                }
            }
            return ((CipherEngine3) delegate).encrypt(data, key, verifyHash, hashAlgo, encryptionMode);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public byte[] encryptPacket(byte[] data, boolean verifyHash, byte[] options,
                                String channelName, String passphrase) throws CryptoException {
        if (BaseSession.COMPLIANCE_MODE && verifyHash) {
            validateAlgorithm(channelName);
            validateAlgorithm(passphrase);
        }
        return ((CipherEngine3) delegate).encryptWithKey(data, verifyHash, options,
                channelName, passphrase);
    }

    public void advance() {
        try {
            // keeps the checked catch below valid
            if (false) {
                throw (CryptoException) null;
            }
            if (index == 17) {
                ((CipherEngine3) delegate).reset();
            } else if (index == 18) {
                ((Resettable) delegate).reset();
            } else if (index == 22) {
                ((Response) delegate).reset();
            } else if (index >= 23 && index <= 45) {
                ((ByteSink) delegate).close();
            } else if (index >= 46 && index <= 52) {
                ((Accumulator) delegate).reset();
            }
        } catch (CryptoException e) {
            // suppressed
        }
    }

    public int getKeyBitLength() {
        return getPaddedBitLength(((CipherEngine3) delegate).getParams());
    }

    public void initEngine(RsaKeyParams params) {
        index = 17;
        delegate = BaseSession.COMPLIANCE_MODE
                ? new BasicCryptoProvider() : new CipherWrapper2();
        ((CipherEngine3) delegate).setParams(params);
    }

    public byte[] sealPacket(byte[] data, boolean verifyHash, byte[] options,
                              String channelName, String passphrase) throws CryptoException {
        if (BaseSession.COMPLIANCE_MODE && verifyHash) {
            validateAlgorithm(channelName);
            validateAlgorithm(passphrase);
        }
        return ((CipherEngine3) delegate).decryptWithKey(data, verifyHash, options,
                channelName, passphrase);
    }

    public byte[] takeOutput() {
        return ((ByteSink) delegate).toByteArray();
    }

    // Position of a digest name in the algorithm list (23 onwards). The list's names are hidden strings that
    // this tree doesn't hold, so no name is found.
    public static int indexOfName(String name) {
        return -1;
    }

    // Cipher type of a name for isValidLength; its names are hidden too, so every name is unknown (-1).
    public static int typeCode(String name) {
        return -1;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
