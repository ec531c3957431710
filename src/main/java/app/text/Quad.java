package app.text;

/**
 * Holds four cells.
 */
public class Quad {
    public Cell first;
    public Cell second;
    public Cell third;
    public Cell fourth;

    public Quad() {
        this.first = new Cell();
        this.second = new Cell();
        this.third = new Cell();
        this.fourth = new Cell();
    }

}
