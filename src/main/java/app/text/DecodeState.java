package app.text;

/**
 * The state of one AES-GCM operation that GcmOps works on: the AES schedule, the GHASH tables, the counter and the
 * running hash, and which input comes next.
 */
public class DecodeState {
    // phase: 0 takes the IV, 1 the AAD, 2 the text; offset is the fill of the partial block; counterBlocksLeft counts the
    // counter blocks left (negative: no limit)
    public int length;
    public int offset;
    public int counterBlocksLeft;
    // a 12-byte IV is used as the counter block directly
    public boolean strict;
    // AES encryption schedule and its number of rounds
    public int[] roundKeys;
    public int rounds;
    // counter block, running GHASH value, buffered block or key stream, first counter block (for the tag)
    public byte[] counter;
    public byte[] rawData;
    public byte[] outputBytes;
    public byte[] firstCounterBlock;
    // the tag of the last encryption
    public byte[] lastTag;
    // bits of AAD (in phase 0, of the IV) and of text hashed so far
    public long aadBits;
    public long textBits;
    // the 4-bit multiplication tables of the hash key (low and high halves)
    public long[] longArrayA;
    public long[] longArrayB;
}
