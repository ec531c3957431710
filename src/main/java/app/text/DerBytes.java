package app.text;

public class DerBytes extends AbstractHmac {
    
    public DerBytes(final byte[] algorithms) {
        super(StringTable.lookup(0, 6, 105), algorithms);
    }
}
