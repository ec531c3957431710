package app.text;

import exceptions.ChallengeTypeException;

public class ParserException extends ChallengeTypeException
{
	public ParserException( String message, CryptoWrapperException e )
	{
		super( new RuntimeException( message + "\t" + e.getMessage() +
									 " [" + e.getErrorCode() + "]",
									 (Throwable) e.getCause() ) );
	}

	public ParserException( CryptoWrapperException e )
	{
		super( new RuntimeException( (String) ( e.getMessage() + " [" + e.getErrorCode() + "]" ),
									 (Throwable) e.getCause() ) );
	}
}
