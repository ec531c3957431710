package app.text;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class ByteTransformer {
    
    public CryptoContext certificate;
    public int encodingIdA;
    public boolean isClient = true;
    public boolean enabled = false;
    public int encodingMode = 0;
    public boolean hasExtension = false;
    public CipherEngine rBuffer = new CipherEngine();
    public CipherEngine primaryState = new CipherEngine();

    public static boolean initialized;
    public static Object lock = new Object();

    
    // False while the read state is not ready; otherwise true unless the
    // certificate's RSA modulus is 512 bits or shorter
    public boolean isLargeRsaKey() {
        boolean z = rBuffer.entry.isReady();
        if(!z) return false;
        
        if(certificate != null) {
            try {
				RsaKeyParams p = loadRsaParams(certificate);
				return (new BigInteger(1, p.modulus).bitLength() > 512);
			} catch (CryptoException e) {
				// Falls through to true
			}
        }
        return true;
    }

    public final RsaKeyParams getRsaPublicParams(CryptoContext context) {
        if(context == null || context.getTypeCode() != 1)
            throw new ProtocolException(null, 278, StringCodec.decode("", 248, 27, 95));
        
        if(this.hasExtension)
            return paramsInfo;
        
        RSAPublicKey pub = (RSAPublicKey)context.getPrivateKey();
        RsaKeyParams params = new RsaKeyParams();
        
        if(pub != null) {
            params.modulus = toUnsignedBytes(pub.getModulus());
            params.exponent = toUnsignedBytes(pub.getPublicExponent());
        }
        
        return params;
    }

    public RsaKeyParams paramsInfo;
    public static RsaKeyParams cachedRsaParams;

    // Protocol version checks
    public boolean isTls12() { return version == 0x0303; }
    public boolean isSsl30() { return version == 0x0300; }
    public short version;
  
    public void setSessionKeys(byte[] serverKey, byte[] clientKey) {
        if (this.isClient) {
            setNodeKeys(this.rBuffer.entry, clientKey);
            setNodeKeys(this.primaryState.entry, serverKey);
        } else {
            setNodeKeys(this.rBuffer.entry, serverKey);
            setNodeKeys(this.primaryState.entry, clientKey);
        }
    }

    private void setNodeKeys(AbstractPayload payload, byte[] key) {
        payload.payload.setData(key);
        payload.keyBytes = key;
    }


    // Signs the provided data using the certificate's private key
    public byte[] verifySignature(byte[] data) {
        CryptoContext context = certificate;
        if(context.getTypeCode() == 1) { // RSA
            String fallback = StringCodec.decode("", 162, 7, 19);
            String hName = fallback;
            if(encodingMode == 1) hName = StringCodec.decode("", 169, 6, 102);
            if(encodingMode == 2) hName = StringCodec.decode("", 175, 6, 119);
            
            String enc = hName;
            if(isSupportedCurve(version)) enc = IntFormat.formatCode(encodingIdA);
            
            String alg = enc;
            RsaSigner engine = new RsaSigner();
            engine.setParams(loadRsaParams(context));
            
            if (CommandHandler.DEBUG_ENABLED && usesEncoding(encodingIdA))
                return engine.sign(new ByteArrayInputStream(data), alg, usesEncoding(encodingIdA), -1);
            return engine.sign(data, alg, usesEncoding(encodingIdA), alg, -1);
        }
        
        if(context.getTypeCode() == 3) {
             String hName = StringCodec.decode("", 181, 7, 40);
             if(encodingMode == 1) hName = StringCodec.decode("", 188, 6, 104);
             if(encodingMode == 2) hName = StringCodec.decode("", 194, 6, 58);
             
             String alg = hName;
             if(isSupportedCurve(version)) alg = IntFormat.formatCode(encodingIdA);
             
             return HmacHelper.processData(parseKeyParams(context), 
                                              data, alg, false, null, 0, true, true);
        }

        if(isSupportedCurve(version) && context.getTypeCode() == 4)
             return HmacHelper.processData(parseKeyParams(context),
                                          data, "");

        // Default DSA signature logic
        DSAPrivateKey key = (DSAPrivateKey)context.getDsaPrivateKey();
        DsaKeyParams matParams = new DsaKeyParams();
        DSAParams params = null;
        
        if(key != null) {
            matParams.x = toUnsignedBytes(key.getX());
            params = key.getParams();
        }
        
        if(params != null) {
            matParams.p = toUnsignedBytes(params.getP());
            matParams.g = toUnsignedBytes(params.getG());
            matParams.q = toUnsignedBytes(params.getQ());
        }
        
        String kt = StringCodec.decode("", 200, 4, 66);
        
        byte[] sPart = HmacHelper.processData(matParams, data, kt, 
                                                            false, kt, -1, false, true);
        
        // Split into the first 20 bytes and the rest, then combine both parts
        byte[] r = new byte[20];
        byte[] s = new byte[sPart.length - 20];
        System.arraycopy(sPart, 0, r, 0, 20);
        System.arraycopy(sPart, 20, s, 0, s.length);
        
        return HmacHelper.combine(r, s);
    }
}
