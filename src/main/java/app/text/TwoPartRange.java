package app.text;

public class TwoPartRange extends BaseConfig
{
    public int offset;
    public int width;
    public ByteBuilder first;
    public ByteBuilder second;

    public TwoPartRange()
    {
        this.first = new ByteBuilder();
        this.second = new ByteBuilder();
        this.offset = 0;
        this.width = 2;
    }

    public TwoPartRange(String first, String second, int width, int offset)
    {
        this.first = new ByteBuilder();
        this.second = new ByteBuilder();
        this.first.setString(first);
        this.second.setString(second);
        this.offset = offset;
        this.width = width;
    }

    public String getFirst()
    {
        return this.first.buffer.toString();
    }

    public String getSecond()
    {
        return this.second.buffer.toString();
    }

}
