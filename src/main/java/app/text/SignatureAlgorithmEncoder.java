/*
 * Writes and reads an algorithm value followed by an Asn1Sequence of parameters as one nested
 * unit. writeTo writes the value under the algorithm's tag into a new BitWriter, lets parameters
 * write itself after it, and emits the result with flags taken from offset. readContent reads the
 * same two parts in order and stops at the first incomplete one.
 */
package app.text;

public class SignatureAlgorithmEncoder extends BaseCodec
{
    public EngineImpl algorithm;
    public Asn1Sequence parameters;

    @Override
    public void writeTo(BitWriter enc)
    {
        BitWriter seq = new BitWriter();
        seq.writeInteger(this.algorithm.value, this.algorithm.tag);
        this.parameters.writeTo(seq);
        seq.flags = this.offset;
        enc.writeBytes(seq.encode());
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

    public SignatureAlgorithmEncoder()
    {
        this.algorithm = new EngineImpl();
        this.parameters = new Asn1Sequence();
        this.offset = 48;
    }
}
