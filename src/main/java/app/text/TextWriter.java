/*
 * Declares the calls an output writer takes: begin, end, open and flush by name, attribute and
 * name-value writes in plain and raw variants, arrays, plain text and text at an index.
 */
package app.text;

public interface TextWriter
{
    public void begin(String name);
    public void end(String name);
    public void flush(String name);
    public void writeAttr(String namespaceUri, String localName, String value, boolean protect);
    public void writePair(String name, String value);
    public void writeRawAttr(String namespaceUri, String localName, String value, boolean protect);
    public void writeRawPair(String name, String value);
    public void writeRaw(String name);
    public void open(String name);
    public void writeArray(String name, String[] values);
    public void write(String text);
    public void writeAt(int index, String text);
}
