/*
 * Plain record linking a signature key, attribute set, label and three counters.
 */
package app.text;

public class SignerInfo
{
    public SignatureKey   source;
    public AttributeSet   target;
    public String         label;
    public int            offset;
    public int            total;
    public int            kind;
}
