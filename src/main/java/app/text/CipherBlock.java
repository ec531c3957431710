package app.text;

public class CipherBlock extends FeedbackMode
{
	public int[] roundKeys;
	public int[] tables;

	/**
	 * Construct CipherBlock, expanding the key into round keys and tables.
	 */
	public CipherBlock(
		byte[] key, byte[] iv, int modeCode, int differentialMode, int paddingMode )
	{
		super( iv, 16, 16, modeCode, differentialMode, paddingMode );
		roundKeys = new int[40];
		tables = new int[1024];
		Cipher2.setupKey( key, roundKeys, tables );
		initialized = true;
	}

	/**
	 * Process the current block. Modes 3, 4 and 6 use the shared block routine;
	 * all other modes run the rounds inline.
	 */
	@Override
	public void cipherBlock()
	{
		if ( ( mode == 4 ) || ( mode == 3 ) || ( mode == 6 ) )
		{
			Cipher2.transformBlock( workBlock, roundKeys, tables );
		}

		else
		{
			byte[] block = workBlock;
			int[] keys = roundKeys;
			int[] t = tables;
			int l0;
			int l1;
			int l2;
			int l3;
			int r0;
			int r1;
			int r2;
			int r3;
			int t0;
			int t1;

			l0 = Cipher2.readWord( block, 0 );
			l1 = Cipher2.readWord( block, 4 );
			l2 = Cipher2.readWord( block, 8 );
			l3 = Cipher2.readWord( block, 12 );

			r0 = keys[4] ^ l0;
			r1 = keys[5] ^ l1;
			r2 = keys[6] ^ l2;
			r3 = keys[7] ^ l3;

			// 8 iterations of two rounds each, subkeys taken from the end
			// of the schedule
			int kp = 39;

			for ( int i = 0; i < 16; i += 2 )
			{
				// first round
				t0 = Cipher2.tableLookup( t, r0, 0 );
				t1 = Cipher2.tableLookup( t, r1, 3 );
				l3 = r3 ^ ( t0 + t1 * 2 + keys[kp--] );
				r3 = ( l3 << 31 ) | ( l3 >>> 1 );
				r2 = ( ( r2 >>> 31 ) | ( r2 << 1 ) ) ^ ( t0 + t1 + keys[kp--] );

				// second round
				t0 = Cipher2.tableLookup( t, r2, 0 );
				t1 = Cipher2.tableLookup( t, r3, 3 );
				l1 = r1 ^ ( t0 + t1 * 2 + keys[kp--] );
				r1 = ( l1 << 31 ) | ( l1 >>> 1 );
				r0 = ( ( r0 >>> 31 ) | ( r0 << 1 ) ) ^ ( t0 + t1 + keys[kp--] );
			}

			l0 = keys[0] ^ r2;
			l1 = keys[1] ^ r3;
			l2 = r0 ^ keys[2];
			l3 = keys[3] ^ r1;

			Cipher2.writeWord( l0, block, 0 );
			Cipher2.writeWord( l1, block, 4 );
			Cipher2.writeWord( l2, block, 8 );
			Cipher2.writeWord( l3, block, 12 );
		}
	}
}
