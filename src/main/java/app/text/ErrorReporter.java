/*
 * Declares three error callbacks: a code with a field, a field with an attribute, and a field with
 * a value and a position.
 */
package app.text;

public interface ErrorReporter {
    
    public void reportCode(final int code, final String field);
    public void reportField(final String field, final String attribute);
    public void reportFieldAt(final String field, final String value, final int position);
    
}
