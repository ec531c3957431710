/*
 * Holds key data and two text buffers, one for literal and one for distance content. copyFrom,
 * hasRemaining and isEmpty look only at the key data. secureWipe clears both text buffers, and
 * reset clears all three.
 */
package app.text;

public class Buffer extends BaseConfig {
  public TextBuffer distances;
  public EcKeyData bits;
  public TextBuffer literals;

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public void copyFrom(Buffer other) {
    this.bits.copyFrom(other.bits, false);
  }

  public boolean hasRemaining() {
    return !this.bits.hasPlainData();
  }

  public void secureWipe() {
    this.literals.secureClear();
    this.distances.secureClear();
  }

  public void reset() {
    this.bits.reset();
    this.literals.clear();
    this.distances.clear();
    // This runs after bits.reset(), so the encoded length always ends at zero, whatever that reset
    // leaves in it.
    this.bits.encodedLength = 0;
  }

  public boolean isEmpty() {
    return !this.bits.hasOutput() && !this.bits.hasPlainData();
  }

  public Buffer() {
    this.bits = new EcKeyData();
    this.literals = new TextBuffer();
    this.distances = new TextBuffer();
  }
}
