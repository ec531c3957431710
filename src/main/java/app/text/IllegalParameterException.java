package app.text;

public class IllegalParameterException extends IllegalArgumentException
{
    public IllegalParameterException(String message)
    {
        super(IntFormat.formatTriple(0, 10, 10) + message + IntFormat.formatTriple(10, 16, 4));
    }
}
