/*
 * Encodes and decodes a two-part element: a header coder followed by a body coder. writeTo builds
 * both parts in a scratch writer and emits its encoding, with this codec's offset as the flags.
 * readContent reads the parts in the same order.
 */
package app.text;

public class HeaderedCodec extends BaseCodec {
	public CipherStateHolder headerCoder = new CipherStateHolder();
	public DerivedAdapter bodyCoder = new DerivedAdapter();

	public HeaderedCodec() {
		offset = (6 << 3);
	}

	@Override
	public void writeTo(BitWriter writer) {
		BitWriter tmpWriter = new BitWriter();

		headerCoder.writeTo(tmpWriter);

		BaseCodec body = bodyCoder;
		tmpWriter.writeBytes(body.value, body.offset);

		tmpWriter.flags = offset;
		writer.writeBytes(tmpWriter.encode());
	}

	@Override
	public int readContent(byte[] data, int offset) {
		int dataOff = offset;

		dataOff = headerCoder.readFrom(data, dataOff);
		if (!headerCoder.complete) {
			return dataOff;
		}

		dataOff = bodyCoder.readFrom(data, dataOff);
		if (!bodyCoder.complete) {
			return dataOff;
		}

		return finishContent(data, dataOff);
	}
}
