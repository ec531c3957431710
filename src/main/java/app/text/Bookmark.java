package app.text;

public class Bookmark extends Message3 {

    public long result;

    public Bookmark() {
        result = -1;
        size = 7;
    }

    @Override
    public String toString() {
        String s = new StringBuilder().append("").append(StringDecoder.unscrambleString("", 1114, 22, 108)).append(data.length).append(StringDecoder.unscrambleString("", 1136, 19, 97)).append(result).append("").toString();
        return (new StringBuilder()).append("").append(s).toString();
    }

    @Override
    public void reset() {
        ReadResultImpl buffer = new ReadResultImpl();
        buffer.writeLong(result);
        setData(buffer.toByteArray());
    }

    @Override
    public void flush() {
        result = new ReadResultImpl(data).readPackedLong((int[]) null);
    }
}
