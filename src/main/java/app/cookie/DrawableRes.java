/*
 * Gives three R drawable ids, the expand image, the collapse image and the entry-field image, the
 * names the challenge code refers to them by.
 */
package app.cookie;

import app.resources.R;

/** The challenge screen's images. */
public final class DrawableRes {
    public static final int expand256 = R.drawable.challenge_expand;
    public static final int collapse256 = R.drawable.challenge_collapse;
    public static final int edittext = R.drawable.challenge_field;
}
