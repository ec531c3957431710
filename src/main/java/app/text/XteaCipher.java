/*
 * Block cipher over 8-byte blocks, built on FeedbackMode, with the key bytes packed into four int
 * words plus a chosen round count and variant. cipherBlock either runs an inline loop on workBlock
 * or, for modes 3, 4 and 6, hands the block to XteaSpec.xteaProcess.
 */
package app.text;

public class XteaCipher extends FeedbackMode
{
    
    public int[] keyWords;
    public int rounds;
    public int roundVariant;
    
    public XteaCipher(byte[] buf, byte[] buf1, int i, int j, int rounds, int roundVariant, int k)
    {
        super(buf1, 8, 8, i, j, k);
        keyWords = new int[4];
        this.rounds = 32;
        this.roundVariant = 0;
        XteaSpec.bytesToInts(buf, keyWords);
        this.rounds = rounds;
        this.roundVariant = roundVariant;
        initialized = true;
    }
    
    // Decrypts one 8-byte block in place; variant 0 uses a differently grouped round function.
    @Override
    public void cipherBlock()
    {
        int i = mode;
        if(i != 4 && i != 3 && i != 6)
        {
        	byte[] buf;
        	int[] key;
        	int n;
        	int variant;
        	int sum;
        	int v0;
        	int v1;
        	int round;
        	buf = workBlock;
        	key = keyWords;
        	n = rounds;
        	variant = roundVariant;
        	// The starting sum is n times the step, wrapped to 32 bits. For n = 32, 32 ×
        	// −1640531527 = −52497008864, which wraps to −957401312. Each round then moves sum
        	// back one step, so it reaches 0 after n rounds.
        	if(n == 32)
            {
                sum = -957401312;
            } else
            {
                sum = n * -1640531527;
            }
        	v0 = XteaSpec.readInt(buf, 0);
        	v1 = XteaSpec.readInt(buf, 4);
        	round = 0;
        	if(variant == 0)
            {
        		while(round < n)                	
                {
                	// Because + binds tighter than << and ^, this is (v0<<4) ^ ((v0>>>5)+v0) ^
                	// (key+sum). The & 3 keeps the key index within 0 to 3.
                	v1 -=                     v0 << 4 ^ (v0 >>> 5) + v0 ^ key[sum >>> 11 & 3] + sum;
                	sum -= -1640531527;
                    v0 -=                     v1 << 4 ^ (v1 >>> 5) + v1 ^ key[sum & 3] + sum;
                    round++;
                }
            } else
            {
            	while(round < n)
                {
                	// This line parses as (((v0<<4)^(v0>>>5))+v0) ^ (key+sum).
                	v1 -=                     ((v0 << 4) ^ (v0 >>> 5)) + v0 ^ key[sum >>> 11 & 3] + sum;
                	sum -= -1640531527;
                    v0 -=                     ((v1 << 4) ^ (v1 >>> 5)) + v1 ^ key[sum & 3] + sum;
                    round++;
                }
            }
        	XteaSpec.writeInt(v0, buf, 0);
        	XteaSpec.writeInt(v1, buf, 4);
        } else
        {
            XteaSpec.xteaProcess(workBlock, keyWords, rounds, roundVariant);
        }
    }
}
