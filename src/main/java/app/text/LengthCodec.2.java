package app.text;

public class LengthCodec extends BitBuffer{

    // Reads the value twice: the first read's result, cut to an int, must match the length reported through the second read.
    public long readLongChecked()
    {
        int i = (int) readPackedLong((int[]) null);
        int[] subLenRef = new int[1];
        long l = readPackedLong(subLenRef);
        if (i != subLenRef[0])
            throw new ProtocolException(null, -1, StringScrambler.unscrambleString("", 4607, 52, 127));
        else
            return l;
    }
}
