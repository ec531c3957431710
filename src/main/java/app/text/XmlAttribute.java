/*
 * Represents one XML attribute by local name, namespace URI, prefix and value. It compares itself
 * against either a name string or another attribute, and renders itself as prefix:name="value"
 * text.
 */
package app.text;

public class XmlAttribute extends BaseConfig
{

    public String localName;
    public String namespaceUri;
    public String prefix;
    public String value;

    /**
     * Empty strings keep equals and toString clear of null fields; the other constructor stores
     * its arguments as given.
     */
    public XmlAttribute()
    {
        this.localName = "";
        this.namespaceUri = "";
        this.prefix = "";
        this.value = "";
    }

    public XmlAttribute(String localName, String namespaceUri, String prefix, String value)
    {
        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.prefix = prefix;
        this.value = value;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public boolean equals(Object other)
    {
        boolean ret= false;
        if(other instanceof java.lang.String)
        {
            String named = (String)other;
            String compacted = this.localName;
            int p = named.indexOf(":");
            // A colon after the first character means a qualified name, which is compared with
            // prefix:localName; otherwise only localName is compared, whatever the prefix.
            // Example: "xs:type" matches prefix xs with name type, and so does "type".
            if(p > 0)
            {
                compacted = this.prefix + ":" + this.localName;
            }
            if(named.equals(compacted))
            {
                ret = true;
            }
        }
        else
        {
            if(other instanceof XmlAttribute)
            {
                XmlAttribute attr = (XmlAttribute)other;
                // Attributes match on namespace URI and local name only; prefix and value are
                // ignored.
                if(this.namespaceUri.equals(attr.namespaceUri) && this.localName.equals(attr.localName))
                {
                    ret = true;
                }
            }
            else
            {
                ret = super.equals(other);
            }
        }
        return ret;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        boolean argument = false;
        if(this.prefix.length() > 0)
        {
            sb.append(this.prefix + ":");
        }
        int p = this.value.indexOf("\"");
        if(p >= 0)
        {
            argument = true;
        }
        // quote with apostrophes when the value contains a double quote
        char token = argument ? '\'' : '"';
        // Example: prefix xs, name type and value a"b give xs:type='a"b'.
        sb.append(this.localName + "=" + token + this.value + token);
        return sb.toString();
    }

}
