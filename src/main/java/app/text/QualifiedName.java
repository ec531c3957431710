/*
 * Holds a name as a local part and a prefix, both empty by default, with String-aware equality and
 * text rendering.
 */
package app.text;

public class QualifiedName extends BaseConfig {

    public String localPart;

    public String prefix;

    //Constructors
    public QualifiedName() {
        // Empty defaults keep toString from calling equals on a null prefix.
        this("", "");
    }

    public QualifiedName(String localPart, String prefix) {
        this.localPart = localPart;
        this.prefix = prefix;
    }

    //Implementation
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is compared against this name's text, while other objects fall back to
        // BaseConfig's equals, matching the inherited hashCode.
        if (obj instanceof String) {
            String str = (String) obj;
            String str2;
            if (str.indexOf("") > 0) {
                str2 = prefix + "" + str;
                str = prefix + "" + localPart;
            } else {
                str2 = str;
                str = localPart;
            }
            return str2.equals(str);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(StringDecoder.unscrambleString("", 0, 5, 83));
        // The prefix is written only when it differs from the decoded marker text, and localPart
        // always follows.
        if (!prefix.equals(StringDecoder.unscrambleString("", 5, 5, 26)))
            b.append("" + prefix);
        b.append("" + localPart + "");
        return b.toString();
    }
}
