package app.text;

public class XteaCipher extends FeedbackMode
{
    
    public int[] key8;
    public int rounds;
    public int mode3;
    
    public XteaCipher(byte[] buf, byte[] buf1, int i, int j, int rounds, int mode3, int k)
    {
        super(buf1, 8, 8, i, j, k);
        key8 = new int[4];
        this.rounds = 32;
        this.mode3 = 0;
        XteaSpec.bytesToInts(buf, key8);
        this.rounds = rounds;
        this.mode3 = mode3;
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
        	key = key8;
        	n = rounds;
        	variant = mode3;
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
                	v1 -=                     v0 << 4 ^ (v0 >>> 5) + v0 ^ key[sum >>> 11 & 3] + sum;
                	sum -= -1640531527;
                    v0 -=                     v1 << 4 ^ (v1 >>> 5) + v1 ^ key[sum & 3] + sum;
                    round++;
                }
            } else
            {
            	while(round < n)
                {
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
            XteaSpec.xteaProcess(workBlock, key8, rounds, mode3);
        }
    }
}
