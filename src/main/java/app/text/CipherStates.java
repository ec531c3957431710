/*
 * Groups four separate Cell objects, each created with the holder and publicly replaceable.
 */
package app.text;

public class CipherStates {
    public Cell stateOne = new Cell();
    public Cell stateTwo = new Cell();
    public Cell stateThree = new Cell();
    public Cell stateFour = new Cell();
}
