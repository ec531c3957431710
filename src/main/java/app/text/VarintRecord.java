/*
 * Carries up to six int fields as tagged pairs inside a Message2 payload. parse lets the
 * superclass fill payload, then reads a short tag and an int value until nothing remains. toBytes
 * writes a 16-bit tag and an int for each set field, then lets the superclass frame the result.
 */
package app.text;

public class VarintRecord extends Message2 {
	/**
	 * -1 marks a field as absent: toBytes skips it, so a field holding -1 is never sent.
	 */
	public int firstValue = -1;
	public int secondValue = -1;
	public int thirdValue = -1;
	public int fourthValue = -1;
	public int fifthValue = -1;
	public int sixthValue = -1;

	@Override
	public void parse(byte[] packet) {
		super.parse(packet);

		// payload is a sequence of (tag, value) pairs
		BitBuffer internalReader = new BitBuffer(payload);
		while (internalReader.remaining() > 0) {
			switch (internalReader.readShort()) {
			case 1: firstValue = internalReader.readInt(); break;

			case 2: secondValue = internalReader.readInt(); break;

			case 3: thirdValue = internalReader.readInt(); break;

			case 4: fourthValue = internalReader.readInt(); break;

			case 5: fifthValue = internalReader.readInt(); break;

			case 6: sixthValue = internalReader.readInt(); break;

			// An unknown tag still has its int consumed, so the next pair stays aligned.
			default: internalReader.readInt();
			}
		}
	}

	@Override
	public byte[] toBytes() {
		BitBuffer internalWriter = new BitBuffer();
		if (firstValue != -1) {
			internalWriter.writeUint16(1);
			internalWriter.writeInt(firstValue);
		}
		if (secondValue != -1) {
			internalWriter.writeUint16(2);
			internalWriter.writeInt(secondValue);
		}
		if (thirdValue != -1) {
			internalWriter.writeUint16(3);
			internalWriter.writeInt(thirdValue);
		}
		if (fourthValue != -1) {
			internalWriter.writeUint16(4);
			internalWriter.writeInt(fourthValue);
		}
		if (fifthValue != -1) {
			internalWriter.writeUint16(5);
			internalWriter.writeInt(fifthValue);
		}
		if (sixthValue != -1) {
			internalWriter.writeUint16(6);
			internalWriter.writeInt(sixthValue);
		}

		majorVersion = 4;
		payload = internalWriter.toByteArray();

		return super.toBytes();
	}
}
