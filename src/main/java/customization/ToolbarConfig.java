/*
 * Holds the toolbar's texts and style for the host app to set and the screen to read through
 * getters; an unset string stays null and titleFontSize stays zero.
 */
package customization;

/** The challenge screen's toolbar: its title, the cancel button's text and their style. */
public class ToolbarConfig {
    public String title;
    public String cancelText;
    public String backgroundColor;
    public String textColor;
    public int titleFontSize;
    public String font;

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public String getFont() {
        return font;
    }
}
