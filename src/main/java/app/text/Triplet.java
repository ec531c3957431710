/*
 * Holds three Cell references. The no-argument constructor creates new cells, and the other
 * constructor stores the given ones as passed.
 */
package app.text;

public class Triplet
{
    public Cell first;
    public Cell second;
    public Cell third;

    public Triplet()
    {
        this.first = new Cell();
        this.second = new Cell();
        this.third = new Cell();
    }

    public Triplet(Cell first, Cell second, Cell third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
