package app.text;

/** The name CipherRecordLayer and HandshakeRecord give TaggedNode, an explicitly tagged element. */
public class ChunkBuffer extends TaggedNode {
    public ChunkBuffer(int tag) {
        super(tag);
    }
}
