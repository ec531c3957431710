/*
 * Holds a label and a text that grows by appending words separated by single spaces.
 */
package app.text;

public class WordBuffer extends BaseConfig {
    public String label;
    public String text;

    public WordBuffer() { this("", ""); }
    public WordBuffer(String label, String text) { this.label = label; this.text = text; }

    public void append(String extra) {
        // Adds no space while text is empty, so appending "a" then "b" yields "a b".
        if (text.length() > 0) {
            text += " ";
        }
        text += extra;
    }
}
