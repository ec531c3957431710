package nts;

// Holds the looked-up index and the delegate object. init checks a requested name against the
// allowed set for the current mode and then creates the matching handler.
public class Channel2 {

   public int index = -1;
   public Object delegate = null;

    public void init (String name, int searchPlace) throws CryptoException {
        name = name.toLowerCase();
        
        int pos = indexOfName(name);
        
        /***** Validation of alglist ********/

        if (pos == -1 )
            throw new CryptoException(StringDecoder.unscrambleString("", 36, 34, 101)
                    + name + StringDecoder.unscrambleString("", 70, 16, 114));
        
        if (BaseSession.DEBUG_ENABLED){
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
        if (BaseSession.DEBUG_ENABLED) {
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
    
}
