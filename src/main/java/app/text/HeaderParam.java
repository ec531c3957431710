package app.text;

/** One setting given to a component's handleCommand: its name, and its value as text, or none when it is asked for. */
public class HeaderParam {
    public String name;
    public String value;
    public boolean valueless;

    public HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
        this.valueless = value == null;
    }

    public boolean nameEquals(String other) {
        return name.equalsIgnoreCase(other);
    }

    public int getIntValue() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ProtocolException(e, 701, "Not a number: " + value);
        }
    }

    public boolean isEnabled() {
        return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
    }
}
