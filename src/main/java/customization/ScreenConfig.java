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

    public final Map<UiConfig.LabelKey, LabelStyle> labels = new EnumMap<>(UiConfig.LabelKey.class);
    public String infoTextColor;
    public String defaultTextColor;
    public String infoFont;
    public String defaultFont;
    public int infoSize;
    public int defaultSize;

    public String findTextColor(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? null : style.textColor;
    }

    public String findBackgroundColor(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? null : style.backgroundColor;
    }

    public String findFont(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? null : style.font;
    }

    public Integer findSize(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? null : style.size;
    }

    public int[] getPadding(UiConfig.LabelKey key) {
        LabelStyle style = labels.get(key);
        return style == null ? null : style.padding;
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
    public int defaultStyle() {
        return -1;
    }
}
