package app.text;

/** What a document reader (Config2) reports, part by part, to the component that loads the document. */
public interface Loadable {
    // a document starts
    void relay();

    // an element starts: "{" an object, "[" an array, or else the name of an object's member
    void writeRawLine(String text);

    // a value; the reader's settings.level gives its kind: 2 string, 3 number, 4 true or false, 5 null
    void relay(String text);

    // an object or array ends: "}" or "]"
    void writeRaw(String text);

    // white space between the parts
    void info(String text);

    // the document ends
    void end();

    // the text is not a document: the error's code and message
    void relay(int code, String text);
}
