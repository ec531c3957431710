/*
 * Encodes and decodes a three-part element: a header value, a middle element and a body. writeTo
 * writes them in that order into a scratch writer and emits its encoding with this codec's offset
 * as the flags. readContent reads the parts in the same order.
 */
package app.text;

public class ThreeStageCodec extends BaseCodec {
	public EngineImpl headerCoder = new EngineImpl();
	public CompositeElement midCoder = new CompositeElement();
	public ContextTagNode bodyCoder = new ContextTagNode();

	public ThreeStageCodec() {
		offset = (6 << 3);

	}

	@Override
	public void writeTo(BitWriter writer) {
		BitWriter tmpWriter = new BitWriter();

		tmpWriter.writeInteger(headerCoder.value, headerCoder.offset);

		midCoder.writeTo(tmpWriter);

		BaseCodec body = bodyCoder;
		tmpWriter.writeBytes(body.value, body.offset);

		tmpWriter.flags = offset;
		writer.writeBytes(tmpWriter.encode());
	}

	@Override
	public int readContent(byte[] data, int offset) {
		int dataOff = offset;

		// Stops at the first part that reports incomplete and returns how far it read;
		// finishContent runs only after all three parts complete.
		dataOff = headerCoder.readFrom(data, dataOff);
		if (!headerCoder.complete) {
			return dataOff;
		}

		dataOff = midCoder.readFrom(data, dataOff);
		if (!midCoder.complete) {
			return dataOff;
		}

		dataOff = bodyCoder.readFrom(data, dataOff);
		if (!bodyCoder.complete) {
			return dataOff;
		}

		return finishContent(data, dataOff);
	}
}
