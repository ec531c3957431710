package customization;

/** A text entry field's style. Colors are "#RRGGBB", sizes in sp, lengths in pixels; -1 or null keeps the field's own. */
public class TextFieldConfig extends TextConfig {
    public String borderColor;

    public String getBorderColor() {
        return borderColor;
    }
}
