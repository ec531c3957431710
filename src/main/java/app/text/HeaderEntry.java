package app.text;

/** A header field: its name (first) and value (second). */
public class HeaderEntry {
    public String first;
    public String second;

    public HeaderEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
