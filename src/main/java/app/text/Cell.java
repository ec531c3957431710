package app.text;

/** An empty holder that CipherStates, Quad, SlotHolder and Triplet create; nothing reads it. */
public class Cell {
}
