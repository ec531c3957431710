package customization;

/** A text entry field's style. Colors are "#RRGGBB", sizes in sp, lengths in pixels; -1 or null keeps the field's own. */
public class TextFieldConfig {
    public String borderColor;
    public int borderWidth = -1;
    public int cornerRadius = -1;
    public String textColor;
    public String font;
    public int textSize;

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getFont() {
        return font;
    }

    public int getTextSize() {
        return textSize;
    }
}
