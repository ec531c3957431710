package customization;

/** A button's style. Colors are "#RRGGBB", sizes in sp, lengths and paddings in pixels; -1 or null keeps the button's own. */
public class ButtonConfig {
    public String backgroundColor;
    public String textColor;
    public String font;
    public int textSize;
    public int height;
    public int cornerRadius = -1;
    public int borderWidth = -1;
    /** {start, top, end, bottom}, used for the toolbar's cancel button. */
    public int[] padding;

    public String getBackgroundColor() {
        return backgroundColor;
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

    public int getHeight() {
        return height;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int[] getPadding() {
        return padding;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
