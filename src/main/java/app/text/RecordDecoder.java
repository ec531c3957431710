/*
 * readContent passes the buffer to the parser and then to finishContent with the parsed position,
 * and zeroes the span the parser reports before returning finishContent's count.
 */
package app.text;

public class RecordDecoder extends BaseCodec {

	public Asn1Parser parser;
	
	public RecordDecoder() {
		parser = new Asn1Parser();
		offset = 4;
	}
	public int readContent(byte[] inBuf, int count) {
		int p = parser.parseValue(inBuf, count);
                count = finishContent(inBuf, p);
                // clear the span the inner parser reports
                java.util.Arrays.fill(inBuf, parser.start, parser.end, (byte) 0);
                return count;

	}

}
