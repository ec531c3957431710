/*
 * Plain holder for a name, label, type decoder and extra decoder.
 */
package app.text;

public class ParamSpec
{
    public String     name       = "";
    public String     label      = "";
    public LiteralDecoder type       = null;
    public ReferenceDecoder extra          = null;
}
