package app.text;

public class DeltaEncoder extends BaseSlot {
	

	/**
	 * Maps an index from 0 to 6 to its fixed value.
	 *
	 * @param value the index
	 * @return the value for that index
	 */
	public static int indexToValue(int value) {
		return switch (value) {
			case 0 -> 23;
			case 1 -> 24;
			case 2 -> 25;
			case 3, 5 -> 29;
			case 4, 6 -> 30;
			default -> throw new ProtocolException(0,
					app.text.StringCipher.decode("",
					12544, 28, 42));
		};
	}

	public EcKeyData first = null;
	public EcKeyData base = null;

	@Override
	public void onIndex(int index) {
		this.loadKey();
	}

	@Override
	public void onReset() {
	}

}
