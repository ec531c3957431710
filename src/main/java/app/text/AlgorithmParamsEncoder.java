/*
 * Encodes and decodes an algorithm record made of an object-identifier value followed by an
 * optional payload. writeTo builds the content in a nested BitWriter and writes it to out as one
 * encoded unit. readContent reads the identifier, reads the payload only if more data can be read,
 * and hands the remaining offset to finishContent.
 */
package app.text;

public class AlgorithmParamsEncoder extends BaseCodec
{
    public EmptyRecord algorithm;
    public BaseCodec payload;

    @Override
    public void writeTo(BitWriter out)
    {
        BitWriter enc = new BitWriter();
        enc.writeInteger(BitWriter.encodeOid(this.algorithm.value), 6);
        // The payload is written only when checkLength marks it as present, which mirrors how
        // readContent decides whether to read it.
        if (this.payload.checkLength) this.payload.writeTo(enc);
        enc.flags = 48;
        out.writeBytes(enc.encode());
    }

    @Override
    public int readContent(byte[] data, int offset)
    {
        offset = this.algorithm.readValue(data, offset);
        // Returns before the payload is touched while the identifier is still incomplete.
        if (!this.algorithm.complete)
        {
            return offset;
        }
        // the parameters are optional
        this.payload.setCheckLength(canRead(data, offset));
        offset = this.payload.checkLength ? this.payload.readValue(data, offset) : offset;
        if (this.payload.checkLength && !this.payload.complete)
        {
            return offset;
        }
        this.payload.offset = this.payload.tag;
        return finishContent(data, offset);
    }

    public AlgorithmParamsEncoder()
    {
        this.algorithm = new EmptyRecord();
        this.payload = new BaseCodec();
        this.offset = 48;
        this.payload.setCheckTag(false);
    }
}
