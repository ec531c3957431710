package app.text;

import java.util.Vector;

public class StaleEntryCollector
{
    public SortedEntryList entries = new SortedEntryList();
    public long startOffset = -1L;
    public long endOffset = -1L;
    public long lastOffset = 0L;
    public long lastLength = 0L;
    public RetryScheduler host = null;
    public Vector tokens = new Vector();
    public Vector entries2 = new Vector();

    public StaleEntryCollector(RetryScheduler host)
    {
        this.host = host;
    }

    public final String concatenateTexts(Vector vector)
    {
        if (vector == null || vector.size() == 0)
        {
            return StringDecoder.unscrambleString("", 3758, 5, 87);
        }
        String str = "";
        for (int i = 0; i < vector.size(); i++)
        {
            CounterRecord entry = (CounterRecord) vector.get(i);
            if (i > 0)
            {
                str += "";
            }
            str += entry.startOffset;
        }
        return str;
    }

}
