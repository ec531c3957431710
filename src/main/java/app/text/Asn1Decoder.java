/*
 * Reads and writes an element as a tag, a length and an optional value, each handled by its own
 * sub-decoder. readContent works incrementally: it returns the position reached and stops at
 * whichever part is still incomplete, so it can be called again with more data. writeTo serialises
 * the same parts into a nested BitWriter marked with this codec's offset.
 */
package app.text;

/**
 * A codec which decodes or encodes an ASN.1 data element.
 */
public class Asn1Decoder extends BaseCodec {
    
    public EngineImpl tagDecoder;
    public CipherRecordLayer lengthDecoder;
    public HuffmanStreamFilter valueDecoder;
    
    public boolean checked;
    
    public Asn1Decoder() {
        super();
        // 0x30 is the value writeTo copies into the nested writer's flags.
        offset = 0x30;
        tagDecoder = new EngineImpl();
        lengthDecoder = new CipherRecordLayer();
        valueDecoder = new HuffmanStreamFilter();
        
        checked = false;
    }
    
    @Override
    public void writeTo(final BitWriter u18e) {
        
        final BitWriter u18e1 = new BitWriter();
        u18e1.writeInteger(tagDecoder.value, tagDecoder.offset);
        lengthDecoder.writeTo(u18e1);
        if(valueDecoder.checkLength) {
            valueDecoder.writeTo(u18e1);
        }
        u18e1.flags = offset;
        u18e.writeBytes(u18e1.encode());
    }
    
    @Override
    public int readContent(final byte[] in, final int offset) {
        
        int reading = tagDecoder.readValue(in, offset);
        if(!tagDecoder.complete) return reading;
        
        reading = lengthDecoder.readValue(in, reading);
        if(!lengthDecoder.complete) return reading;
        
        // The value check runs at most once; when no byte follows the length yet, checked stays
        // false so a later call looks again.
        if(!checked) {
            if(reading >= in.length) {
                valueDecoder.checkLength = false;
            }
            else {
                // The value is decoded as well when its first byte is 0x30.
                if((in[reading] & 0xFF) == 0x30) {
                    valueDecoder.checkLength = true;
                }
                checked = true;
            }
        }
        
        // When no value is parsed, finishContent receives the position just after the length.
        return finishContent(in, valueDecoder.checkLength ? valueDecoder.readValue(in, reading) : reading);
    }
}
