package app.text;

/** One setting handed to a component as text: "name=value" sets it, "name" alone asks for its value. */
public class HeaderParam {
    public String name;
    public String value;
    public boolean valueless;

    public HeaderParam(String setting) {
        int equals = setting.indexOf('=');
        valueless = equals < 0;
        name = (valueless ? setting : setting.substring(0, equals)).trim();
        value = valueless ? "" : setting.substring(equals + 1).trim();
    }

    public boolean nameEquals(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean isEnabled() {
        return Boolean.parseBoolean(value);
    }

    public int getIntValue() {
        return Integer.parseInt(value);
    }
}
