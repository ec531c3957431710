/*
 * Converts text over the 95 printable ASCII characters, space through tilde, into a packed
 * variable-length bit code and back. initialize() runs once while the class loads. It fills codes
 * and alphabet as parallel tables, where a character's position in alphabet picks the bit array at
 * the same position in codes, and then creates tree. encode() packs each character's bits eight to
 * a byte, most significant bit first, and pads the last byte with ones. decode() unpacks bits in
 * the same order and walks tree.root with them, emitting a symbol whenever the walk ends on a node
 * with no children.
 */
package app.text;

import java.util.Vector;

public class HuffmanEncoder
{
    /**
     * Root holder for decoding; decode() reads only root and each node's left, right and symbol.
     */
    public static PrefixTableBuilder tree;
    /**
     * Holds byte arrays whose elements are 0 or 1, one per alphabet entry at the same index;
     * lengths run from 5 bits (for example '0' and 'e') to 19 bits (for '\\').
     */
    public static Vector codes;
    /**
     * Holds boxed Character values in code-point order, so index equals the character's code minus
     * 32; for example 'e' (101) sits at 69.
     */
    public static Vector alphabet;
    /**
     * initialize() runs here during class loading, while this field still holds its default false.
     * A static field initialized below this line would be assigned after initialize() and would
     * overwrite what it set.
     */
    public static boolean initialized = initialize();
   
    /**
     * Output holds only characters whose code ends exactly on a childless node. Bits left over
     * after the last such node are dropped, which is how the one-bit padding from encode()
     * disappears. An empty array gives "".
     */
    public static String decode( byte[] data )
    {	
        StringBuffer sb = new StringBuffer();
        ByteBuilder2 bb = new ByteBuilder2( 256 );
       
        for( int i = 0; i < data.length; ++i )
        {
            for( int j = 0; j < 8; ++j )
            {				
                // data[i] is sign-extended to int, but the mask keeps only one bit, so the test is
                // positive for bit 7 too; bytes are read most significant bit first, matching
                // encode().
                if( (data[ i ] & (1 << (7 - j))) > 0 )
                {
                    // bb holds every bit collected since the last emitted symbol, one byte per
                    // bit.
                    bb.append( AsciiCodec.toAscii( 1 ) );
                } // if
                else
                {
                    bb.append( AsciiCodec.toAscii( 0 ) );
                } // else
			
                boolean found = false;	
                // Each new bit restarts the walk from the root over the whole collected path, so a
                // code of n bits is walked n times before it completes.
                TreeNode tn = tree.root;
                byte[] dd = bb.toByteArray();
			
                for( int k = 0; k < dd.length; ++k )
                {
                    // A path entry equal to 1 turns right; any other value turns left.
                    if( dd[ k ] == 1 )
                    {
                        tn = tn.right;
                    } // if
                    else
                    {
                        tn = tn.left;
                    } // else
                } // for
			
                // A node with no children ends a code. For the bytes 0x2A 0x9F from encode("e "),
                // the bits 0,0,1,0,1 match the codes entry for 'e' and 0,1,0,1,0,0 match the entry
                // for space.
                if( tn.left == null && tn.right == null )
                {
                    found = true;
				
                    sb.append( tn.symbol );
                } // if
			
                if( found )
                {
                    // Starting a fresh builder clears the path, so the next bit begins a new code
                    // at the root.
                    bb = new ByteBuilder2( 256 );
                } // if
            } // for
        } // for
				
        return( sb.toString() );
    } // decode
   
    /**
     * Can be called again later, but the guard below returns true without rebuilding anything.
     */
    public static boolean initialize()
    {
        // Only the first call passes this check; it is the one from the field initializer.
        if( initialized )
        {
            return( initialized );
        } // if
       
        // The flag is set before the tables are filled.
        initialized = true;
       
        codes = new Vector();
        alphabet = new Vector();
		
        // No entry here consists only of ones. A run of up to seven padding ones therefore never
        // completes a code from this table.
        codes.add( new byte[]{ 0, 1, 0, 1, 0, 0 } ); // 0
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 0, 0, 0 } ); // 1
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 0, 0, 1 } ); // 2
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0 } ); // 3
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1 } ); // 4
        codes.add( new byte[]{ 0, 1, 0, 1, 0, 1 } ); // 5
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 0, 0, 0 } ); // 6
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0 } ); // 7
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 0, 1, 0 } ); // 8
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 0, 1, 1 } ); // 9
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 0, 0, 1 } ); // 10
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1 } ); // 11
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 0, 1, 0 } ); // 12
        codes.add( new byte[]{ 0, 1, 0, 1, 1, 0 } ); // 13
        codes.add( new byte[]{ 0, 1, 0, 1, 1, 1 } ); // 14
        codes.add( new byte[]{ 0, 1, 1, 0, 0, 0 } ); // 15
        codes.add( new byte[]{ 0, 0, 0, 0, 0 } ); // 16
        codes.add( new byte[]{ 0, 0, 0, 0, 1 } ); // 17
        codes.add( new byte[]{ 0, 0, 0, 1, 0 } ); // 18
        codes.add( new byte[]{ 0, 1, 1, 0, 0, 1 } ); // 19
        codes.add( new byte[]{ 0, 1, 1, 0, 1, 0 } ); // 20
        codes.add( new byte[]{ 0, 1, 1, 0, 1, 1 } ); // 21
        codes.add( new byte[]{ 0, 1, 1, 1, 0, 0 } ); // 22
        codes.add( new byte[]{ 0, 1, 1, 1, 0, 1 } ); // 23
        codes.add( new byte[]{ 0, 1, 1, 1, 1, 0 } ); // 24
        codes.add( new byte[]{ 0, 1, 1, 1, 1, 1 } ); // 25
        codes.add( new byte[]{ 1, 0, 1, 1, 1, 0, 0 } ); // 26
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 0, 1, 1 } ); // 27
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0 } ); // 28
        codes.add( new byte[]{ 1, 0, 0, 0, 0, 0 } ); // 29
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1 } ); // 30
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 0, 0 } ); // 31
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0 } ); // 32
        codes.add( new byte[]{ 1, 0, 0, 0, 0, 1 } ); // 33
        codes.add( new byte[]{ 1, 0, 1, 1, 1, 0, 1 } ); // 34
        codes.add( new byte[]{ 1, 0, 1, 1, 1, 1, 0 } ); // 35
        codes.add( new byte[]{ 1, 0, 1, 1, 1, 1, 1 } ); // 36
        codes.add( new byte[]{ 1, 1, 0, 0, 0, 0, 0 } ); // 37
        codes.add( new byte[]{ 1, 1, 0, 0, 0, 0, 1 } ); // 38
        codes.add( new byte[]{ 1, 1, 0, 0, 0, 1, 0 } ); // 39
        codes.add( new byte[]{ 1, 1, 0, 0, 0, 1, 1 } ); // 40
        codes.add( new byte[]{ 1, 1, 0, 0, 1, 0, 0 } ); // 41
        codes.add( new byte[]{ 1, 1, 0, 0, 1, 0, 1 } ); // 42
        codes.add( new byte[]{ 1, 1, 0, 0, 1, 1, 0 } ); // 43
        codes.add( new byte[]{ 1, 1, 0, 0, 1, 1, 1 } ); // 44
        codes.add( new byte[]{ 1, 1, 0, 1, 0, 0, 0 } ); // 45
        codes.add( new byte[]{ 1, 1, 0, 1, 0, 0, 1 } ); // 46
        codes.add( new byte[]{ 1, 1, 0, 1, 0, 1, 0 } ); // 47
        codes.add( new byte[]{ 1, 1, 0, 1, 0, 1, 1 } ); // 48
        codes.add( new byte[]{ 1, 1, 0, 1, 1, 0, 0 } ); // 49
        codes.add( new byte[]{ 1, 1, 0, 1, 1, 0, 1 } ); // 50
        codes.add( new byte[]{ 1, 1, 0, 1, 1, 1, 0 } ); // 51
        codes.add( new byte[]{ 1, 1, 0, 1, 1, 1, 1 } ); // 52
        codes.add( new byte[]{ 1, 1, 1, 0, 0, 0, 0 } ); // 53
        codes.add( new byte[]{ 1, 1, 1, 0, 0, 0, 1 } ); // 54
        codes.add( new byte[]{ 1, 1, 1, 0, 0, 1, 0 } ); // 55
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 0, 0 } ); // 56
        codes.add( new byte[]{ 1, 1, 1, 0, 0, 1, 1 } ); // 57
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 0, 1 } ); // 58
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1 } ); // 59
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 } ); // 60
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0 } ); // 61
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0 } ); // 62
        codes.add( new byte[]{ 1, 0, 0, 0, 1, 0 } ); // 63
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1 } ); // 64
        codes.add( new byte[]{ 0, 0, 0, 1, 1 } ); // 65
        codes.add( new byte[]{ 1, 0, 0, 0, 1, 1 } ); // 66
        codes.add( new byte[]{ 0, 0, 1, 0, 0 } ); // 67
        codes.add( new byte[]{ 1, 0, 0, 1, 0, 0 } ); // 68
        codes.add( new byte[]{ 0, 0, 1, 0, 1 } ); // 69
        codes.add( new byte[]{ 1, 0, 0, 1, 0, 1 } ); // 70
        codes.add( new byte[]{ 1, 0, 0, 1, 1, 0 } ); // 71
        codes.add( new byte[]{ 1, 0, 0, 1, 1, 1 } ); // 72
        codes.add( new byte[]{ 0, 0, 1, 1, 0 } ); // 73
        codes.add( new byte[]{ 1, 1, 1, 0, 1, 0, 0 } ); // 74
        codes.add( new byte[]{ 1, 1, 1, 0, 1, 0, 1 } ); // 75
        codes.add( new byte[]{ 1, 0, 1, 0, 0, 0 } ); // 76
        codes.add( new byte[]{ 1, 0, 1, 0, 0, 1 } ); // 77
        codes.add( new byte[]{ 1, 0, 1, 0, 1, 0 } ); // 78
        codes.add( new byte[]{ 0, 0, 1, 1, 1 } ); // 79
        codes.add( new byte[]{ 1, 0, 1, 0, 1, 1 } ); // 80
        codes.add( new byte[]{ 1, 1, 1, 0, 1, 1, 0 } ); // 81
        codes.add( new byte[]{ 1, 0, 1, 1, 0, 0 } ); // 82
        codes.add( new byte[]{ 0, 1, 0, 0, 0 } ); // 83
        codes.add( new byte[]{ 0, 1, 0, 0, 1 } ); // 84
        codes.add( new byte[]{ 1, 0, 1, 1, 0, 1 } ); // 85
        codes.add( new byte[]{ 1, 1, 1, 0, 1, 1, 1 } ); // 86
        codes.add( new byte[]{ 1, 1, 1, 1, 0, 0, 0 } ); // 87
        codes.add( new byte[]{ 1, 1, 1, 1, 0, 0, 1 } ); // 88
        codes.add( new byte[]{ 1, 1, 1, 1, 0, 1, 0 } ); // 89
        codes.add( new byte[]{ 1, 1, 1, 1, 0, 1, 1 } ); // 90
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0 } ); // 91
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0 } ); // 92
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1 } ); // 93
        codes.add( new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1 } ); // 94
       
        // Values are added in code-point order so each index lines up with the codes entry of the
        // same number. encode() matches characters by equality against these boxed values.
        alphabet.add(' '); // 0
        alphabet.add('!'); // 1
        alphabet.add('\"'); // 2
        alphabet.add('#'); // 3
        alphabet.add('$'); // 4
        alphabet.add('%'); // 5
        alphabet.add('&'); // 6
        alphabet.add('\''); // 7
        alphabet.add('('); // 8
        alphabet.add(')'); // 9
        alphabet.add('*'); // 10
        alphabet.add('+'); // 11
        alphabet.add(','); // 12
        alphabet.add('-'); // 13
        alphabet.add('.'); // 14
        alphabet.add('/'); // 15
        alphabet.add('0'); // 16
        alphabet.add('1'); // 17
        alphabet.add('2'); // 18
        alphabet.add('3'); // 19
        alphabet.add('4'); // 20
        alphabet.add('5'); // 21
        alphabet.add('6'); // 22
        alphabet.add('7'); // 23
        alphabet.add('8'); // 24
        alphabet.add('9'); // 25
        alphabet.add(':'); // 26
        alphabet.add(';'); // 27
        alphabet.add('<'); // 28
        alphabet.add('='); // 29
        alphabet.add('>'); // 30
        alphabet.add('?'); // 31
        alphabet.add('@'); // 32
        alphabet.add('A'); // 33
        alphabet.add('B'); // 34
        alphabet.add('C'); // 35
        alphabet.add('D'); // 36
        alphabet.add('E'); // 37
        alphabet.add('F'); // 38
        alphabet.add('G'); // 39
        alphabet.add('H'); // 40
        alphabet.add('I'); // 41
        alphabet.add('J'); // 42
        alphabet.add('K'); // 43
        alphabet.add('L'); // 44
        alphabet.add('M'); // 45
        alphabet.add('N'); // 46
        alphabet.add('O'); // 47
        alphabet.add('P'); // 48
        alphabet.add('Q'); // 49
        alphabet.add('R'); // 50
        alphabet.add('S'); // 51
        alphabet.add('T'); // 52
        alphabet.add('U'); // 53
        alphabet.add('V'); // 54
        alphabet.add('W'); // 55
        alphabet.add('X'); // 56
        alphabet.add('Y'); // 57
        alphabet.add('Z'); // 58
        alphabet.add('['); // 59
        alphabet.add('\\'); // 60
        alphabet.add(']'); // 61
        alphabet.add('^'); // 62
        alphabet.add('_'); // 63
        alphabet.add('`'); // 64
        alphabet.add('a'); // 65
        alphabet.add('b'); // 66
        alphabet.add('c'); // 67
        alphabet.add('d'); // 68
        alphabet.add('e'); // 69
        alphabet.add('f'); // 70
        alphabet.add('g'); // 71
        alphabet.add('h'); // 72
        alphabet.add('i'); // 73
        alphabet.add('j'); // 74
        alphabet.add('k'); // 75
        alphabet.add('l'); // 76
        alphabet.add('m'); // 77
        alphabet.add('n'); // 78
        alphabet.add('o'); // 79
        alphabet.add('p'); // 80
        alphabet.add('q'); // 81
        alphabet.add('r'); // 82
        alphabet.add('s'); // 83
        alphabet.add('t'); // 84
        alphabet.add('u'); // 85
        alphabet.add('v'); // 86
        alphabet.add('w'); // 87
        alphabet.add('x'); // 88
        alphabet.add('y'); // 89
        alphabet.add('z'); // 90
        alphabet.add('{'); // 91
        alphabet.add('|'); // 92
        alphabet.add('}'); // 93
        alphabet.add('~'); // 94
       
        // Created only after both tables are complete, so anything it reads from codes or alphabet
        // is fully populated.
        tree = new PrefixTableBuilder();		
       
        return( initialized );
    } // initialize
   
    /**
     * d collects bits for the byte being built and k counts how many of its 8 bits are used.
     * Example: "e " yields 0,0,1,0,1 then 0,1,0,1,0,0, giving 0x2A and then 100 plus five padding
     * ones, 0x9F.
     */
    public static byte[] encode( String text )
    {
        ByteBuilder2 bb = new ByteBuilder2( 256 );		
		
        byte d = 0;
        int k = 0;
		
        for( int i = 0; i < text.length(); ++i )
        {
            // indexOf autoboxes the char and returns -1 when it is absent.
            int index = alphabet.indexOf( text.charAt( i ) );
		
            if( index < 0 )
            {
                // Characters outside space..tilde, such as tabs, newlines or non-ASCII letters,
                // are dropped without any marker, so decode() cannot bring them back.
                continue;
            } // if
		
            byte[] data = (byte[]) codes.get( index );
		
            for( int j = 0; j < data.length; ++j )
            {
                if( data[ j ] == 1 )
                {
                    // Bit k is counted from the left: k = 0 sets 0x80 (which is -128 once cast to
                    // byte) and k = 7 sets 0x01. Zero bits need no action because d starts each
                    // byte at 0.
                    d |= (byte) (1 << ((8 - 1) - k));					
                } // if
			
                ++k;
			
                // A full byte is flushed and both the counter and the accumulator restart for the
                // next byte.
                if( k == 8 )
                {
                    k = 0;
                    bb.append( d );
					
                    d = 0;
                } // if
            } // for
        } // for
		
        // Now we should pad the end, if there is extra stuff to pad
	
        if( k != 0 )
        {
            // Every unused low bit of the last byte is set to one. With k = 3 and d = 0x80, the
            // five remaining bits give 0x9F.
            while( k < 8 )
            {
                d |= (byte) (1 << ((8 - 1) - k));
                k++;
            }
			
                // Reached only when a partial byte exists; when the bit count is a multiple of 8,
                // no padding byte is added.
                bb.append( d );
        } // if
				
        // Empty text, or text made only of skipped characters, yields an empty array.
        return( bb.toByteArray() );
    } // encode
   
} // HuffmanEncoder
