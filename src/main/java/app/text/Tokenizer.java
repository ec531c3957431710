package app.text;

import java.util.StringTokenizer;

/** Splits a text at any of the delimiter characters; reset starts it over on a new text. */
public class Tokenizer {
    public boolean returnDelimiters = false;
    public StringTokenizer tokens = new StringTokenizer("");
    public String text = "";
    public String delimiters = "";

    public void reset(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
        this.tokens = null;
    }

    public boolean hasMoreTokens() {
        return current().hasMoreTokens();
    }

    public String nextToken() {
        return current().nextToken();
    }

    StringTokenizer current() {
        if (tokens == null) {
            tokens = new StringTokenizer(text, delimiters, returnDelimiters);
        }
        return tokens;
    }
}
