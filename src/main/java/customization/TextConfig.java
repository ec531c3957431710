package customization;

/**
 * The style that buttons and text fields share. Colors are "#RRGGBB", sizes in sp, lengths in pixels; -1 or null
 * keeps the control's own.
 */
public class TextConfig {
    public String textColor;
    public String font;
    public int textSize;
    public int cornerRadius = -1;
    public int borderWidth = -1;

    public String getTextColor() {
        return textColor;
    }

    public String getFont() {
        return font;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }
}
