package app.text;

/**
 * Holds a name and a value as text buffers.
 */
public class NamedValue extends BaseConfig {
    
    public TextBuffer name;
    public TextBuffer value = new TextBuffer();
    
    public NamedValue() {
        name = new TextBuffer();
    }
    
    public NamedValue(String aName, String aValue) {
        name = new TextBuffer();
        name.setString(aName);
        
        value.setString(aValue);
    }
}
