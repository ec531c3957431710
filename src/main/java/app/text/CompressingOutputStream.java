/*
 * Pushes written bytes through an encoder object and on to a wrapped stream via a BufferedOutput.
 * Every operation drives the encoder the same way: set fields on its state (an input buffer and
 * bounds, or a rounds code), then call read() until the state shows the work is consumed and
 * params is empty. write feeds data in chunks, flush requests rounds 3 and then emits any bits
 * still pending, and close requests rounds 1 and waits for rounds 2. flushOutput and flushBuffer
 * are empty hooks; flushOutput runs before the first write or flush, which finished records.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

public class CompressingOutputStream extends OutputStream {
    
    public boolean finished = false;
    
    public BufferedOutput out = null;
    public DecompressingInputStream encoder = null;
    public boolean closed = false;
    
    public CompressingOutputStream() {
    }
    
    public CompressingOutputStream(final OutputStream upstairs) {
        closed = true;
        out = new BufferedOutput(upstairs, null);
        encoder = new DecompressingInputStream(out);
        
        closed = false;
        finished = false;
    }
    
    @Override
    public void close() throws IOException {
        // A second close returns at once.
        if(closed) return;
        if(!finished) {
            this.flushOutput();
        }
        
        // Run the encoder until it reaches the finished state with nothing pending.
        encoder.state.rounds = 1;
        while(encoder.state.rounds != 2 || !encoder.state.params.isEmpty()) {
            encoder.read();
        }
        encoder.output.flush();
        flushBuffer();
        out.flush();
        out.write(null, 0, 0);
        final OutputStream stream = out.out;
        // The wrapped stream is closed only when the BufferedOutput reports that it owns it.
        if(stream != null && out.ownsStream) {
            stream.close();
        }
        closed = true;
    }
    
    @Override
    public void flush() throws IOException {
        
        if(closed)
            throw new IOException(StringDecoder.unscrambleString(
                "", 59, 33, 79));
        
        if(!finished) {
            this.flushOutput();
            
            finished = true;
        }
        
        encoder.state.rounds = 3;
        
        
        // A read() returning zero or less is tolerated only when the requested flush is already
        // complete; otherwise the encoder has stalled and a ProtocolException is raised.
        while(encoder.state.rounds != 0 || !encoder.state.params.isEmpty()) {
            int flushed = encoder.read();
            if(flushed <= 0) {
                if(!(encoder.state.rounds == 0 && encoder.state.params.isEmpty())) {
                    throw new ProtocolException(null, 199, StringDecoder.unscrambleString("",
                        24, 28, 94));
                }
            }
        }
        // Bits still pending after the flush are written out explicitly here.
        final CipherStateBase e = encoder.state;
        
        // The encoder's own buffer is reused as scratch space for the trailing bytes, so at most
        // its length is copied out of params.
        final byte[] endMarker = encoder.buffer;
        int endMarkerLen = endMarker.length;
        
        // With bits pending: a 3-bit zero header, byte alignment, then 0x0000 and 0xFFFF.
        if(e.params.bitCount > 0) {
            e.params.writeBits(0, 3);
            e.params.flushBits();
            e.params.writeBits(0, 16);
            e.params.writeBits((1 << 16) - 1, 16);
        }
        
        endMarkerLen = e.params.read(endMarker, 0, endMarkerLen);
        if(endMarkerLen > 0)
        {
            encoder.output.write(encoder.buffer, 0, endMarkerLen);
        }
        
        // Actually flush the data written explicitly above.
        encoder.output.flush();
        out.flush();
    }
    
    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte)b }, 0, 1);
    }
    
    @Override
    public void write(byte[] toBeWritten)
        throws IOException {
        write(toBeWritten, 0, toBeWritten.length);
    }
    
    @Override
    public void write(byte[] toBeWritten, int off, int len)
        throws IOException {
        
        if(closed)
            throw new IOException(StringDecoder.unscrambleString(
                "", 0, 33, 31));
        
        // Example: a 10-byte array with off 8 and len 3 is rejected because 11 exceeds 10.
        if(off < 0 || off + len > toBeWritten.length) {
            throw new ArrayIndexOutOfBoundsException(StringDecoder.unscrambleString(
                "", 33, 26, 43));
        }
        
        if(!finished) {
            this.flushOutput();
            
            finished = true;
        }
        
        // Input is handed to the encoder in chunks of at most MAXIMUM bytes.
        final int MAXIMUM = 1000;
        while(len > 0) {
            // A 2500-byte write is fed as 1000, 1000 and 500 bytes.
            int len2 = len < MAXIMUM ? len : MAXIMUM;
            
            // The encoder works on workBuffer between bufferOffset and blockOffset; the inner loop
            // ends only once bufferOffset has reached blockOffset and params is empty.
            encoder.state.workBuffer = toBeWritten;
            encoder.state.bufferOffset = off;
            off += len2;
            encoder.state.blockOffset = off;
            
            while(encoder.state.bufferOffset != encoder.state.blockOffset
                || !encoder.state.params.isEmpty()) {
                
                int encodeRead = encoder.read();
                // Zero or less with input left over means no progress, which is reported as an
                // IOException instead of looping forever.
                if(encodeRead <= 0) {
                    if(!(
                        encoder.state.bufferOffset == encoder.state.blockOffset
                        && encoder.state.params.isEmpty())) {
                        throw new IOException(StringDecoder.unscrambleString("", 0, 24, 5));
                    }
                }
            }
            len -= len2;
        }
    }
    
    // Writes val as four little-endian bytes.
    public void writeInt(int val) throws IOException {
        // Goes straight to encoder.output, outside the state loop; for example 0x12345678 is
        // written as 78 56 34 12.
        encoder.output.write((byte)val);
        encoder.output.write((byte)(val >> 8));
        encoder.output.write((byte)(val >> 16));
        encoder.output.write((byte)(val >> 24));
    }
    
    public void flushOutput() throws IOException {
    }
    
    public void flushBuffer() throws IOException {
    }
}
