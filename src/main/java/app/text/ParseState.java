/*
 * Holds the mutable state of one parsing pass, which is seven independent byte buffers and two
 * integer cursors. The constructor creates each buffer empty and sets both cursors to zero, so a
 * new instance needs no further setup.
 */
package app.text;

public class ParseState extends BaseConfig {
    public ByteBuilder inputQueue;
    public ByteBuilder outputQueue;
    public ByteBuilder q1;
    public ByteBuilder q2;
    public ByteBuilder q3;
    public ByteBuilder q4;
    public ByteBuilder trailerQueue;

    public int counter;
    public int offset;

    public ParseState() {
        this.inputQueue = new ByteBuilder();
        this.outputQueue = new ByteBuilder();
        this.q1 = new ByteBuilder();
        this.q2 = new ByteBuilder();
        this.q3 = new ByteBuilder();
        this.q4 = new ByteBuilder();
        this.trailerQueue = new ByteBuilder(); this.counter = 0;
        this.offset = 0;
    }
}
