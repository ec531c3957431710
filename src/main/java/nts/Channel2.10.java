package nts;

public class Channel2
{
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
            if (BaseSession.DEBUG_ENABLED && id != 46 && id != 48 && id != 0x33 && id != 50 && id != 49) {
                throw new CryptoException(StringDecoder.unscrambleString("", 272, 40, 100) + lowerName + StringDecoder.unscrambleString("", 312, 16, 15));
            }
            
            typeId = idFromName(lowerName);
            
            engine = !BaseSession.DEBUG_ENABLED ? new StreamSelector() : new BufferedArchive();

            ((Accumulator) engine).update(name, entropy);
            
        } catch (Throwable thrown$) {
            throw rethrow$(thrown$);
        }
    }
}
