package nts;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

public class Channel2
{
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
    	if (BaseSession.DEBUG_ENABLED)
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
}
