/*
 * A BaseCodec whose offset field is preset to 0xa1 on construction.
 */
package app.text;

public class TaggedBlock extends BaseCodec {
    
    public TaggedBlock() {
        offset = 0xa1;
    }    
}
