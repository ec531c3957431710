/*
 * Callback receiver for progress reports as a long and an int, and for messages as an int plus
 * text.
 */
package app.text;

public interface Callback
{
    public void onProgress(long param1, int param2);
    public void onMessage(int param1, String param2);
}
