package app.text;

/*
Carries a single long value.
*/

public class LongRecord2 extends Atom {
	
	public long value;
  {
    type = 25;
  }
  
	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 526, 24, 58) + value + "";
	}
  
	@Override
	public void write(ReadResultImpl u) {
		u.writeByte((byte)25);  /* write type tag */
    u.writeLong(value);
	}
  
	@Override
	public void read(ReadResultImpl j) {
		value = j.readPackedLong((int[]) null);
	}
	
}
