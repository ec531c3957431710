/*
 * Holds two text values in TextBuffers with an offset and a width, defaulting to offset 0 and
 * width 2. The getters return each buffer's current text.
 */
package app.text;

public class TwoPartRange extends BaseConfig
{
    public int offset;
    public int width;
    public TextBuffer first;
    public TextBuffer second;

    public TwoPartRange()
    {
        this.first = new TextBuffer();
        this.second = new TextBuffer();
        this.offset = 0;
        this.width = 2;
    }

    /**
     * Width comes before offset in the argument order.
     */
    public TwoPartRange(String first, String second, int width, int offset)
    {
        this.first = new TextBuffer();
        this.second = new TextBuffer();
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
