/*
 * Holds five separate 16-int arrays, newly allocated for every instance.
 */
package app.text;

public class RegisterBank {
    public int[] primaryWords = new int[16];
    public int[] secondaryWords = new int[16];
    public int[] tertiaryWords = new int[16];
    public int[] quaternaryWords = new int[16];
    public int[] scratchWords = new int[16];
}
