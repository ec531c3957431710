/*
 * Encodes and decodes a record written under tag 0x30 (set through offset) that holds an object
 * identifier from header followed by the nested buffer node.
 */
package app.text;

public class Asn1Codec extends BaseCodec {
    public EmptyRecord2 header = new EmptyRecord2();
    public TaggedNode buffer = new TaggedNode(160);

    public Asn1Codec() {
        offset = 0x30;
    }

    @Override
    public void writeTo(BitWriter enc) {
        BitWriter inner = new BitWriter();
        inner.writeInteger(BitWriter.encodeOid(header.value), 6);
        buffer.writeTo(inner);
        inner.flags = offset;
        enc.writeBytes(inner.encode());
    }

    @Override
    public int readContent(byte[] data, int stop) {
        // An incomplete header or buffer returns the position reached so decoding can resume with
        // more input. Only the one known identifier is accepted; any other throws with code 224.
        int pos = header.readValue(data, stop);
        if (!header.complete) return pos;

        if (header.value.equals(StringConstants.textConstant35)) {
            pos = buffer.decodeWith(data, pos, new EmptyGroup());
            if (!buffer.complete) return pos;
        } else {
            throw new ProtocolException(null, 224, StringDecoder.unscrambleString("", 159, 44, 27) + this.header.value);
        }
        return finishContent(data, pos);
    }
}
