/*
 * Sets up a hash engine with a 384-bit digest that reloads eight fixed 64-bit state words on every
 * reset.
 */
package app.text;

public class LongStateBlock extends CloneableEngineD {
	public LongStateBlock() {
		digestBits = 48 * 8;
		reset();
	}

	@Override
	public Object clone() {
		LongStateBlock copy = new LongStateBlock();
		// Copies this engine's state into the new instance.
		copyTo(copy);
		return copy;
	}

	@Override
	public void reset() {
		// The parent reset runs first, so these words are written last.
		super.reset();

		state[0] = -3766243637369397544L;
		state[1] = 7105036623409894663L;
		state[2] = -7973340178411365097L;
		state[3] = 1526699215303891257L;

		state[4] = 7436329637833083697L;
		state[5] = -8163818279084223215L;
		state[6] = -2662702644619276377L;
		state[7] = 5167115440072839076L;
	}
}
