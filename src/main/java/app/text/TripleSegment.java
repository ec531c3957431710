/*
 * Reads and writes three big-endian integers in order inside one block whose offset is 0x30.
 */
package app.text;

public class TripleSegment extends BaseCodec {
    
    public BigEndianInt first = new BigEndianInt();
    public BigEndianInt second = new BigEndianInt();
    public BigEndianInt third = new BigEndianInt();
    
    public TripleSegment() {
        offset = 0x30;
    }
    
    @Override
    public int readContent (byte[] input, int position) {
        // Each read returns the position reached as soon as a value is incomplete, so later values
        // wait for more input.
        int pos = first.readValue(input, position);
        if (!first.complete) return pos;
        
        pos = second.readValue(input, pos);
        if (!second.complete) return pos;
        
        pos = third.readValue(input, pos);
        if (!third.complete) return pos;
        
        return finishContent(input, pos);
    }
        
    @Override
    public void writeTo(BitWriter aParent) {
        BitWriter encoder = new BitWriter();
        
        // Each integer goes out with its own tag, then the group is wrapped with offset as flags.
        encoder.writeInteger(first.value, first.tag);
        encoder.writeInteger(second.value, second.tag);
        encoder.writeInteger(third.value, third.tag);
        
        encoder.flags = offset;
        aParent.writeBytes(encoder.encode());
        
    }
}
