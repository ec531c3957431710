package app.cookie;

import app.resources.R;

/** The theme attributes the challenge screen takes its colors and toolbar height from. */
public final class AttrRes {
    public static final int colorAttr = R.attr.colorPrimary;
    public static final int dimensionAttr = R.attr.actionBarSize;
    public static final int colorAccent = R.attr.colorAccent;
}
