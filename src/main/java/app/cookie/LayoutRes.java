/*
 * Gives four R layout ids these names: the challenge screen, its web-view variant, and two loading
 * dialogs, one of them with a logo.
 */
package app.cookie;

import app.resources.R;

/** The challenge screen's layouts. */
public final class LayoutRes {
    public static final int challenge = R.layout.challenge_screen;
    public static final int challengeWeb = R.layout.challenge_web;
    public static final int dialog_loading = R.layout.challenge_loading;
    public static final int dialog_loading_search_engine = R.layout.challenge_loading_logo;
}
