/*
 * Holds one name/value pair and provides helpers to look up a value by name in a Vector of pairs
 * and to cut a value out of a char array. findValue scans in order and returns the first value
 * whose name matches ignoring case, or an empty string if none matches. Every element of the
 * Vector must be a NameValuePair.
 */
package app.text;

import java.util.Vector;

public class NameValuePair
{
    public String name;
    public String value;

    public NameValuePair (String n, String v)
    {
        name = n;
        value = v;
    }
    
    public static String findValue (Vector list, String name)
    {
        for (int i=0; i<list.size (); i++)
        {
            NameValuePair pair = (NameValuePair) list.elementAt (i);
            
            if (name.equalsIgnoreCase (pair.name))
                return pair.value;
        }
        
        return ("");
    }
    
    /**
     * Returns content[start, end) after optionally skipping surrounding whitespace and then at
     * most one quote at each end. For example, with trim and crop, the input ` "ab" ` gives ab,
     * and a lone quote gives an empty string.
     */
    public static String extractValue (char [] content, int start, int end, boolean trim, boolean crop)
    {
        if (trim) // does leading & trailing whitespace need to be removed?
        {
            while (start < content.length && Character.isWhitespace (content [start]))
                start++;
            
            // The end > start test keeps the trailing trim from crossing start, so an
            // all-whitespace range gives an empty string.
            while (end > start && Character.isWhitespace (content [end-1]))
                end--;
        }
        if (crop) // if requested, remove leading and/or trailing quotes
        {
            if (start < end && content [start] == '"') start++;
            if (start < end && content [end-1] == '"') end--;
        }
        
        return (new String (content, start, end-start));
    }
    
    @Override
    public String toString ()
    {
        return (name + "=\"" + value + "\"");
    }
}
