package app.text;

import java.math.BigInteger;

public class RsaPadding extends P2pNode {

	public BigInteger modulus = null;

    // Checks a PSS-encoded signature against the given message hash.
    @SuppressWarnings("unused")
	public final boolean verifyPss(byte[] message, Object digestId, String mgfAlgoId, byte[] signature, int saltLen) throws CipherException {
        if( message == null )
            throw new IllegalParameterException(ThreeDsUtils.unscrambleString("",1084,7,97));

        if( signature == null )
            throw new IllegalParameterException(ThreeDsUtils.unscrambleString("",1091,12,74));
        
        if( mgfAlgoId == null || mgfAlgoId.length() == 0 )
            throw new IllegalParameterException(ThreeDsUtils.unscrambleString("",1103,11,121));
        
        if( modulus == null )
            throw new CipherException(ThreeDsUtils.unscrambleString("",1114,23,71));
                
        int modulusBytes = (modulus.bitLength() + 7) / 8;
        
        if( signature.length != modulusBytes )
            throw new CipherException(ThreeDsUtils.unscrambleString("",1137,18,111));
        
        byte[] em = leftPad(reverseBytes(signature),modulusBytes);
        
        int emBits = modulus.bitLength() - 1;
        
        AbstractDigest dg = toUri(digestId);
        
        int hLen = dg.digestBits / 8;
        
        if( hLen <= 0 || message.length != hLen )
            return(false);
                
        int emLen = (emBits + 7) / 8;
        
        if( saltLen < 0 ) {
            RandomSettings defaults = RandomBytes.defaults;
            saltLen = dg.digestBits / 8;
        }
        
        if( (emLen < (hLen + saltLen + 2)) || (em[em.length-1] != (byte)0xBC) )
            return(false);
        
        // number of bits used in the leading byte of the encoded message
        int topBits = 7 & (modulus.bitLength() - 1);
        
        if( (em[0] & (255 << topBits)) != 0 )
            return(false);
        
        int offset = emLen - hLen - 1;
        
        byte[] maskedDb = new byte[offset];
        
        byte[] message_hash = new byte[hLen];
        
        System.arraycopy(em,0,maskedDb,0,offset);
        
        System.arraycopy(em,offset,message_hash,0,hLen);
        
        KeyDeriver kd  = new KeyDeriver();
        
        try {
            kd.setAlgorithm(mgfAlgoId);
        } catch( Exception ex ) {
            throw new CipherException(ex.getMessage());
        }

        byte[] dbMask = kd.deriveKey(message_hash,offset);
        
        byte[] db = new byte[offset];
        
        for( int i = 0; i < offset; i++ )
            db[i] = (byte)(maskedDb[i] ^ dbMask[i]);
        
        if( topBits > 0 )
            db[0] &= (byte)(255 >> (8 - topBits));
        
        int bounds = 0;
        
        while( (db[bounds] == 0) && bounds < (offset-1) )
            bounds++;
        
        if( db[bounds++] != (byte)0x01 )
            return(false);
        
        if( saltLen > 0 ) {
            if( ((offset - bounds) != saltLen) )
                return(false);
        }
        
        byte[] salt = new byte[saltLen];
        
        System.arraycopy(db,db.length-saltLen,salt,0,saltLen);
        
        byte[] M = new byte[8];
        M[0] = M[1] = M[2] = M[3] = M[4] = M[5] = M[6] = M[7] = (byte)0;
        
        byte[] mPrime = new byte[hLen];
        
        dg.reset();
        
        dg.update(M,0,M.length);
        
        System.arraycopy(M,0,mPrime,0,M.length);
        
        dg.update(message,0,message.length);
        
        System.arraycopy(message,0,mPrime,0,message.length);
        
        dg.update(salt,0,saltLen);
        
        dg.result = dg.doFinal();
        
        System.arraycopy(salt,0,new byte[saltLen],0,saltLen);
        
        byte[] calculated = dg.result;
        
        int matches = 0;
        
        for(matches = 0; matches < hLen; matches++ ) {
            if( message_hash[matches] != calculated[matches] )
                return(false);
        }
        
        return( true );
    }

}
