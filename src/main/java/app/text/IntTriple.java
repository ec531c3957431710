/*
 * Plain mutable holder for three integers, set by the constructor.
 */
package app.text;

public class IntTriple {
  public int first;
  public int second;
  public int third;

  public IntTriple(int a, int b, int c) {
    this.first = a;
    this.second = b;
    this.third = c;
  }
}
