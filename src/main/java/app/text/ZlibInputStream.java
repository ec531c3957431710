package app.text;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends InflatingInputStream {

	public boolean headerRead;
	public Adler32Checksum checksum;

	public ZlibInputStream(InputStream in, boolean checkHeader) throws IOException {
		super(in, new DeflateDecoder(), 4 * 1024);
		headerRead = false;
		checksum = new Adler32Checksum();
		if(checkHeader) {
			readHeader();
		}
	}
	
	// This overrides the standard read() method's behavior to update the checksum
	// every time new stuff is read in.
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
	    if(headerRead == false) {
	        readHeader();
	    }
	    int bytesRead = super.read(b, off, len);
	    if(bytesRead > 0) {
	        checksum.update(b, off, bytesRead);
	    }
	    return bytesRead;
	}
	
	// This reads in the 4 bytes of checksum at the end and makes sure it matches the 
	// computed checksum. If not, a ProtocolException is thrown.
	@Override
	public void finishStream() {
	    byte[] expectedChecksum = readBytes(4);
	    byte[] actualChecksum = checksum.toBytes();
	    
	    for(int i = 0; i < expectedChecksum.length; i++) {
	        if(expectedChecksum[i] != actualChecksum[i]) {
	            throw new ProtocolException(null, 127, 
	                    StringDecoder.unscrambleString("", 207, 35, 83));
	        }
	    }
	}

	public void readHeader() throws IOException {
		int firstByte = input.read();
		if(firstByte == -1) {
			throw new IOException(StringDecoder.unscrambleString("", 0, 27, 45));
		}
		
		int secondByte = input.read();
		if(secondByte == -1) {
			throw new IOException(StringDecoder.unscrambleString("", 27, 27, 38));
		}
		
		if((firstByte & 0x0F) != 8) {
			throw new IOException(StringDecoder.unscrambleString("", 54, 67, 92));
		}
		
		if(firstByte > 127) {
			throw new IOException(StringDecoder.unscrambleString("", 121, 29, 44));
		}
		
		if((secondByte & 0x20) == 0x20) {
			throw new IOException(StringDecoder.unscrambleString("", 150, 31, 77));
		}
		
		if(((firstByte << 8) + secondByte) % 31 != 0) {
			throw new IOException(StringDecoder.unscrambleString("", 181, 26, 31));
		}
		
		bytesRead += 2L;
		headerRead = true;
	}
}
