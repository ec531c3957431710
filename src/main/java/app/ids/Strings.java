/*
 * Gives three R string ids these names: the card hints named amex and default, and the
 * expired-card text.
 */
package app.ids;

import app.resources.R;

/** String resources of the stored-card screen. */
public final class Strings {
    public static final int card_hint_amex = R.string.card_hint_amex;
    public static final int card_hint_default = R.string.card_hint_default;
    public static final int card_expired = R.string.card_expired;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private Strings() {
    }
}
