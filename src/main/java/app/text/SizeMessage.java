/*
 * Holds three paging values and converts them to and from the inherited data bytes as tag/value
 * varint pairs: reset writes them and flush reads them back. Tag 6 carries maxResults, 1 carries
 * offset and 7 carries pageSize.
 */
package app.text;

public class SizeMessage extends Message3 {
    /**
     * A negative value is left out by reset, so the default -1 is never encoded.
     */
    public long maxResults = -1;
    public long offset = 0;
    public long pageSize = 10;

    public SizeMessage() {
        super();
        this.size = 4;
    }

    /**
     * 返回类的文本信息
     */
    @Override
    public String toString() {
        String empty = "";
        String lengthPart = StringDecoder.unscrambleString(empty, 951, 24, 25) + data.length;
        String maxResultsPart = StringDecoder.unscrambleString(empty, 975, 23, 30) + maxResults;
        String separator = StringDecoder.unscrambleString(empty, 998, 3, 45);
        String offsetPart = StringDecoder.unscrambleString(empty, 1001, 22, 127) + offset;
        String pageSizePart = StringDecoder.unscrambleString(empty, 1023, 26, 90) + pageSize + empty;
        // Reads data.length, so data must be set before this is called.
        return lengthPart + maxResultsPart + separator + offsetPart + pageSizePart;
    }

    // Encodes the fields as tag/value varint pairs into the message data
    @Override
    public void reset() {
        ReadResultImpl writer = new ReadResultImpl();
        // With the defaults (-1, 0, 10), only the pair 7, 10 is written.
        if(this.maxResults >= 0L) {
            writer.writeVarint(6);
            writer.writeVarint(this.maxResults);
        }

        if(this.offset > 0L) {
            writer.writeVarint(1);
            writer.writeVarint(this.offset);
        }

        if(this.pageSize > 0L) {
            writer.writeVarint(7);
            writer.writeVarint(this.pageSize);
        }

        this.setData(writer.toByteArray());
    }

    // Reads each tag and its value from the message data; an unknown tag's value is skipped
    @Override
    public void flush() {
        ReadResultImpl reader = new ReadResultImpl(this.data);
        while (reader.remaining() > 0) {
            // Each pass reads one tag and then one value, so an unknown tag's value is still
            // consumed to keep the following pairs aligned. A field whose tag is absent keeps its
            // current value.
            long tag = reader.readPackedLong(null);
            if(tag == 6L) {
                this.maxResults = reader.readPackedLong(null);
            }
            else if(tag == 1L) {
                this.offset = reader.readPackedLong(null);
            }
            else if(tag == 7L) {
                this.pageSize = reader.readPackedLong(null);
            }
            else {
                reader.readPackedLong(null);
            }
        }
    }
}
