package app.text;

/**
 *
 * Generic exception for cipher errors
 * 
 */
public class CryptoException
    extends Exception
{
    public CryptoException(String message)
    {
        super(message);
    }
}
