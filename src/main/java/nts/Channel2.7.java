package nts;

public class Channel2
{
    //------------------------------------------------------------
    // Data
    //------------------------------------------------------------

    // delegate
    public Object delegate = null;

    // Throws unless the name is empty or one of the accepted algorithms
    public static void validateAlgorithm(String cipher)
            throws CryptoException
	{
        if (cipher != null && cipher.length() != 0)
        {
            String uCipher = cipher.toUpperCase();

            if (uCipher.equals(StringDecoder.unscrambleString("", 748, 4, 3)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 752, 6, 4)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 758, 6, 79)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 764, 6, 100)) == false &&
                uCipher.equals(StringDecoder.unscrambleString("", 770, 3, 126)) == false)
            {
                throw new CryptoException(StringDecoder.unscrambleString("", 773, 61, 126) +  uCipher);
            }

        }
	}

    //------------------------------------------------------------
    // Checks if not in debugging mode or is an allowed message
    //------------------------------------------------------------
    public static boolean isAllowed(int msgType)
    {
        return  (Settings.DEBUG_ENABLED == false     ||
                (msgType == 0)              ||
                (msgType == 15)             ||
                (msgType == 2 && Settings.USE_CACHE));
    }

    // Checks a length against the minimum, maximum and step allowed for the type
    public static boolean isValidLength(String reasonCode, int length)
    {
		int type = typeCode(reasonCode);

		int min = 512;
		int max = 128;
		int step = 8;

		switch (type)
		{
		case 4:
		case 2:
		case 3:
		case 9:
		case 10:
			min = 64;
			max = 64;
			step = 0;
			break;

        case 11:
			min = 64;
			max = Integer.MAX_VALUE;
			step = 32;
			break;

        case 12:
			min = 128;
			max = 256;
			step = 64;
			break;

		case 13:
		case 14:
		case 16:
			min = 512;
			max = 512;
			step = 0;
			break;

		case 0:
		case 15:
			min = 128;
			max = 128;
			step = 0;
			break;

		case 1:
		case 6:
		case 8:
			min = 64;
			max = 64;
			step = 0;
			break;

		case 5:
			min = 128;
			max = 128;
			step = 0;
			break;

		case 7:
			min = 8;
			max = 2048;
			step = 8;
			break;

		default:
			min = 0;
			max = 0;
			step = 0;
			break;
		}

		if (length < min || length > max ||
			(step != 0 && length % step != 0))
		{
			return false;
		}
		else
		{
			return true;
		}
    }
}
