/*
 * Gives two R string ids, the exit toast and the notice text, the names the challenge code uses.
 */
package app.cookie;

import app.resources.R;

/** The challenge screen's texts (res/values/strings_3ds.xml). */
public final class StringRes {
    public static final int exitToast = R.string.challenge_exit_toast;
    public static final int noticeText = R.string.challenge_notice;
}
