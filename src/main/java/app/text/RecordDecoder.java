package app.text;

public class RecordDecoder extends BaseCodec {

	public Asn1Parser buffer;
	
	public RecordDecoder() {
		buffer = new Asn1Parser();
		offset = 4;
	}
	public int readContent(byte[] inBuf, int count) {
		int p = buffer.parseValue(inBuf, count);
                count = finishContent(inBuf, p);
                // clear the span the inner parser reports
                java.util.Arrays.fill(inBuf, buffer.start, buffer.end, (byte) 0);
                return count;

	}

}
