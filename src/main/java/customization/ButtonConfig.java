package customization;

/** A button's style. Colors are "#RRGGBB", sizes in sp, lengths and paddings in pixels; -1 or null keeps the button's own. */
public class ButtonConfig extends TextConfig {
    public String backgroundColor;
    public int height;
    /** {start, top, end, bottom}, used for the toolbar's cancel button. */
    public int[] padding;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPadding() {
        return padding;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
