/*
 * Argument exception whose message places the given text between two fixed formatted fragments.
 */
package app.text;

public class IllegalParameterException extends IllegalArgumentException
{
    public IllegalParameterException(String message)
    {
        super(IntFormat.formatTriplet(0, 10, 10) + message + IntFormat.formatTriplet(10, 16, 4));
    }
}
