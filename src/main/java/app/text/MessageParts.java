/*
 * Holds four strings that default to empty. The one-argument constructor stores its text as both
 * text and suffix, and the four-argument one takes middle first, before text.
 */
package app.text;

public class MessageParts {
    public String text;
    public String middle;
    public String prefix;
    public String suffix;

    public MessageParts() {
        this.text = "";
        this.middle = "";
        this.prefix = "";
        this.suffix = "";
    }

    public MessageParts(String text) {
        this.text = text;
        this.middle = "";
        this.prefix = "";
        this.suffix = text;
    }

    public MessageParts(String middle, String text, String prefix, String suffix) {
        this.text = text;
        this.middle = middle;
        this.prefix = prefix;
        this.suffix = suffix;
    }
}
