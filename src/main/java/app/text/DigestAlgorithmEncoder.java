/*
 * Writes and reads a pair of DateCode records, algorithm and then parameters, as one nested unit.
 * writeTo encodes each record's text bytes under its own tag inside a new BitWriter and writes the
 * result to out, with flags taken from offset. readContent reads the two records in the same order
 * and stops at the first incomplete one.
 */
package app.text;

public class DigestAlgorithmEncoder extends BaseCodec
{
    public DateCode algorithm;
    public DateCode parameters;

    @Override
    public void writeTo(BitWriter out)
    {
        BitWriter enc = new BitWriter();
        enc.writeBytes(this.algorithm.text.getBytes(), this.algorithm.tag);
        enc.writeBytes(this.parameters.text.getBytes(), this.parameters.tag);
        enc.flags = this.offset;
        out.writeBytes(enc.encode());
    }

    @Override
    public int readContent(byte[] data, int offset)
    {
        offset = this.algorithm.readValue(data, offset);
        if (!this.algorithm.complete)
        {
            return offset;
        }
        offset = this.parameters.readValue(data, offset);
        if (!this.parameters.complete)
        {
            return offset;
        }
        return finishContent(data, offset);
    }

    public DigestAlgorithmEncoder()
    {
        this.algorithm = new DateCode();
        this.parameters = new DateCode();
        this.offset = 48;
    }
}
