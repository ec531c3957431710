/*
 * Pairs a WordBlock with sixteen integer registers, all initially zero.
 */
package app.text;

public class RegisterState
{
    public WordBlock state = new WordBlock();
    public int[] registers = new int[16];
}
