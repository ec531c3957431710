/*
 * Receives output records on top of SslListener events: the write methods take string fields plus
 * an int or boolean array, and writeEntry takes a title and message.
 */
package app.text;

public interface ResultSink extends SslListener
{
	void writeRecord( String fieldAlias, String fieldValue, int fieldOffset, int[] values );

	void writeFlaggedRecord( String routine, String fieldId, String fieldValue, String codeBase,
			String repId, String package4, String eventValue, String recAlias,
			String featureCode, boolean[] flags );

	void writeBooleanRecord( String field, String subscriptionId, String groupId, boolean recId,
							 boolean[] bits );

	void writeEntry( String title, String message );
}
