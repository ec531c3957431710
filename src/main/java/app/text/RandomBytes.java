package app.text;

/** The library's shared random source. */
public class RandomBytes {
    public static RandomSource source = new RandomSource();
}
