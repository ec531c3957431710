package app.text;

/**
 * WordBlock holds three arrays of sixteen ints each.
 */

public class WordBlock
{
    public int[] lanes;
    public int[] cache;
    public int[] saved;

    public WordBlock()
    {
        this.lanes = new int[16];
        this.cache = new int[16];
        this.saved = new int[16];
    }
}
