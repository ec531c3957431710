/*
 * Declares callbacks, on top of those inherited from SslListener, that receive numeric codes,
 * labelled values, records, string pairs and named boolean flag arrays for output.
 */
package app.text;

public interface ReportWriter2 extends SslListener
{
	void emitCode( int code );
	/**
	 * The parameter names give no meaning to these five strings or the flag, so their roles are
	 * fixed by implementations and callers.
	 */
	void emitHeader( String s, String s2, String s3, String s4, String s5, boolean bool);
	void emitFlags( String debugFlag, boolean[] debugValue );
	void emitValue( int debugValue);
	void emitLabeled( int debugValue, String debugLabel );
	void emitRecord( String debugLabel, int debugRecord, String debugName );
	void emitPair( String debugLabel, String debugValue );
	void emitTagged( int debugTag, String debugValue );
	void emitEntry( String debugEntry, int recordNum, String debugLabel );
}
