/*
 * Pairs two independent TextBuffer objects, one per direction, created fresh for each instance.
 */
package app.text;

public class DualState {
    public TextBuffer encryptState = new TextBuffer();
    public TextBuffer decryptState = new TextBuffer();
}
