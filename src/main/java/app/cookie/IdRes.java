/*
 * Gives R view ids the names the challenge code uses to look its views up. Each constant holds the
 * id value from R, so a lookup with it finds a view only in a layout that declares that id. Most
 * names are camel case; the three loading-dialog ids at the end keep underscore names.
 */
package app.cookie;

import app.resources.R;

/** The ids of the challenge screen's views (res/layout/challenge_*.xml). */
public final class IdRes {
    public static final int toolbar = R.id.challenge_toolbar;
    public static final int header = R.id.challenge_header;
    public static final int logo = R.id.challenge_logo;
    public static final int footerLogo = R.id.challenge_footer_logo;
    public static final int mainLayout = R.id.challenge_main;
    public static final int headerText = R.id.challenge_header_text;
    public static final int infoLayout = R.id.challenge_info_layout;
    public static final int infoText = R.id.challenge_info_text;
    public static final int infoTextIndicator = R.id.challenge_info_indicator;
    public static final int labelView = R.id.challenge_label;
    public static final int entryLayout = R.id.challenge_entry;
    public static final int buttonContainer = R.id.challenge_buttons;
    public static final int submitButton = R.id.challenge_submit;
    public static final int secondButton = R.id.challenge_second;
    public static final int additionalButton = R.id.challenge_additional;
    public static final int contentRow = R.id.challenge_content_row;
    public static final int checkboxColumn = R.id.challenge_checkbox_column;
    public static final int expandableLayout = R.id.challenge_expandable;
    /**
     * whyButton and expandButton hold the ids named with _label in R; each is followed by the id
     * of its _text view.
     */
    public static final int whyButton = R.id.challenge_why_label;
    public static final int whyText = R.id.challenge_why_text;
    public static final int expandButton = R.id.challenge_expand_label;
    public static final int expandText = R.id.challenge_expand_text;
    public static final int webView = R.id.challenge_web;
    public static final int loading_engine_dialog_layout = R.id.challenge_loading_layout;
    public static final int imageview_logo_search_engine_loading_dialog = R.id.challenge_loading_logo;
    public static final int progress_bar = R.id.challenge_progress;
}
