/*
 * Keeps only the third constructor argument, as mode; the other three are accepted and ignored.
 */
package app.text;

public class Parameters {
    public int mode;

    public Parameters(int i, int i2, int i3, int[] iArr) {
        this.mode = i3;
    }
}
