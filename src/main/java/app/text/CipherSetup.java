/*
 * Passes a value from StringTable2.sliceChunk(0, 6, 25) and the given bytes to the AbstractHmac
 * constructor.
 */
package app.text;

public class CipherSetup extends AbstractHmac {
    public CipherSetup(byte[] bArr) {
        super(StringTable2.sliceChunk(0, 6, 25), bArr);
    }
}
