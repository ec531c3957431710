/*
 * Builds five int tables from the key once in the constructor through CipherModeD.init and marks
 * the mode ready. Each encryptBlock call then hands the inherited block and those same tables to
 * CipherModeD.apply.
 */
package app.text;

public class BlockTableDecoder extends FeedbackCipherMode {
    public int[] codeLengths;
    public int[] symbolTable;
    public int[] distanceTable;
    public int[] literalTable;
    public int[] lengthTable;

    public BlockTableDecoder(byte[] key, byte[] iv, int i, int j, int k) {
        super(iv, 8, 8, i, j, k);
        this.codeLengths = new int[18];
        this.symbolTable = new int[256];
        this.distanceTable = new int[256];
        this.literalTable = new int[256];
        this.lengthTable = new int[256];
        CipherModeD.init(key, codeLengths, symbolTable, distanceTable, literalTable, lengthTable);
        this.initialized = true;
    }

    @Override
    public void encryptBlock() {
        CipherModeD.apply(block, codeLengths, symbolTable, distanceTable, literalTable, lengthTable);
    }
}
