package app.text;

/** The kind of challenge the ACS asks for; the ordinal is the ACS UI type of the response (01 to 07). */
public enum ItemType {
    NONE, TEXT, SINGLE_SELECT, MULTI_SELECT, OOB, HTML, HTML_OOB, INFORMATION
}
