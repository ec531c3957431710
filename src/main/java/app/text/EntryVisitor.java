/*
 * Callback with two hooks: one takes an int and a string, the other a long and an int.
 */
package app.text;

public interface EntryVisitor {
    void handleTag(int i, String str);

    void handleValue(long j, int i);
}
