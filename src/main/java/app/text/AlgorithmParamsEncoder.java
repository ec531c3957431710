package app.text;

public class AlgorithmParamsEncoder extends BerReader
{
    public EmptyRecord algorithm;
    public BerReader payload;

    @Override
    public void writeTo(BerEncoder out)
    {
        BerEncoder enc = new BerEncoder();
        enc.writeInteger(BerEncoder.encodeOid(this.algorithm.oid), 6);
        this.payload.writeTo(enc);
        enc.flags = 48;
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
        offset = this.payload.readValue(data, offset);
        if (!this.payload.complete)
        {
            return offset;
        }
        this.payload.offset = this.payload.tag;
        return finishContent(data, offset);
    }

    public AlgorithmParamsEncoder()
    {
        this.algorithm = new EmptyRecord();
        this.payload = new BerReader();
        this.offset = 48;
        this.payload.setCheckTag(false);
    }
}
