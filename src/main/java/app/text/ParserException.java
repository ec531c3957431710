/*
 * Wraps a CryptoWrapperException in a RuntimeException that keeps its cause and appends its error
 * code in brackets, optionally after a message and a tab.
 */
package app.text;

import exceptions.ChallengeTypeException;

public class ParserException extends ChallengeTypeException
{
	public ParserException( String message, CryptoWrapperException e )
	{
		super( new RuntimeException( message + "\t" + e.getMessage() +
									 " [" + e.getErrorCode() + "]",
									 e.getCause() ) );
	}

	public ParserException( CryptoWrapperException e )
	{
		super( new RuntimeException( e.getMessage() + " [" + e.getErrorCode() + "]",
									 e.getCause() ) );
	}
}
