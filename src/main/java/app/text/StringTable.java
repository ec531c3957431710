package app.text;

import java.util.Hashtable;

/** A table of replacement texts by key. */
public class StringTable {
    public static Hashtable<String, String> table = new Hashtable<>();

    // The table's text for key, or value when it has none.
    public static String translate(Hashtable<String, String> table, int flags, String key, String value) {
        String text = table.get(key);
        return text != null ? text : value;
    }
}
