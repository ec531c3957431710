/*
 * Derives a level from an input code. Input 1 gives 3, while 0 or any other value gives 1, and
 * mode stays 0.
 */
package app.text;

public class TransportMode {
    public int mode;
    public int level;

    public TransportMode(int input) {
        mode = 0;
        level = 1;

        switch (input) {
            case 0:
                level = 1;
                break;
            case 1:
                level = 3;
                break;
        }
    }
}
