package customization;

import java.util.EnumMap;
import java.util.Map;

/**
 * The labels' style: a style per label where one is set, else the info header's or the default one.
 * Colors are "#RRGGBB" or "#AARRGGBB", sizes in sp, paddings {start, top, end, bottom} in pixels.
 */
public class ScreenConfig {

    /** The style of one label; null members keep the fallback. */
    public static class LabelStyle {
        public String textColor;
        public String backgroundColor;
        public String font;
        public Integer size;
        public int[] padding;
    }

    /** What a label without a style of its own has. */
    private static final LabelStyle UNSET = new LabelStyle();

    public final Map<UiConfig.LabelKey, LabelStyle> labels = new EnumMap<>(UiConfig.LabelKey.class);
    public String infoTextColor;
    public String defaultTextColor;
    public String infoFont;
    public String defaultFont;
    public int infoSize;
    public int defaultSize;

    /** The label's own style, or UNSET. */
    private LabelStyle styleOf(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? UNSET : style;
    }

    public String findTextColor(UiConfig.LabelKey key) {
        return styleOf(key).textColor;
    }

    public String findBackgroundColor(UiConfig.LabelKey key) {
        return styleOf(key).backgroundColor;
    }

    public String findFont(UiConfig.LabelKey key) {
        return styleOf(key).font;
    }

    public Integer findSize(UiConfig.LabelKey key) {
        return styleOf(key).size;
    }

    public int[] getPadding(UiConfig.LabelKey key) {
        return styleOf(key).padding;
    }

    public String getInfoTextColor() {
        return infoTextColor;
    }

    public String getDefaultTextColor() {
        return defaultTextColor;
    }

    public String getInfoFont() {
        return infoFont;
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    public int getInfoSize() {
        return infoSize;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    /** The text alignment of the info header; -1 keeps the layout's. */
    public int headerTextAlignment() {
        return -1;
    }
}
