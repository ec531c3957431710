/*
 * Holds two 16-entry int arrays, registers and auxiliary, and has no behavior.
 */
package app.text;

public class CipherState2 {
   public int registers[] = new int[16];
   public int auxiliary[] = new int[16];
}
