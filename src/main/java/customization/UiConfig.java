package customization;

import java.util.EnumMap;
import java.util.Map;

/**
 * The challenge screen's look, as the host app sets it: toolbar, labels, text fields, buttons and the screen
 * background. A missing part keeps the screen's own style.
 */
public class UiConfig {

    /** The labels of the challenge screen that can be styled one by one. */
    public enum LabelKey {
        INFO_HEADER, INFO_TEXT, INFO_LABEL, DATA_ENTRY_LABEL, DATA_ENTRY_LABEL_2, SELECTION_LIST, WHY_INFO,
        WHY_INFO_TEXT, EXPANDABLE_INFO, EXPANDABLE_INFO_TEXT, WHITELIST, DEVICE_BINDING
    }

    /** The buttons of the challenge screen and its toolbar. */
    public enum ButtonKey {
        SUBMIT, CONTINUE, RESEND, OOB_OPEN_APP, ADDITIONAL, CANCEL
    }

    public ToolbarConfig toolbar;
    public ScreenConfig screen = new ScreenConfig();
    public final Map<ButtonKey, ButtonConfig> buttons = new EnumMap<>(ButtonKey.class);
    public TextFieldConfig firstField;
    public TextFieldConfig secondField;
    public String backgroundColor;
    /** Where the expand/collapse icons of the "why" and "more" sections go: 1 left, 0 right, else none. */
    public int drawablePosition;

    public ToolbarConfig getToolbar() {
        return toolbar;
    }

    public ButtonConfig buttonStyle(ButtonKey key) {
        return buttons.get(key);
    }

    public ScreenConfig screenConfig() {
        return screen;
    }

    public String backgroundColor() {
        return backgroundColor;
    }

    public TextFieldConfig firstField() {
        return firstField;
    }

    public TextFieldConfig secondField() {
        return secondField;
    }

    public int drawablePosition() {
        return drawablePosition;
    }
}
