/*
 * Holds the checkout screens' string resource ids under short names, so other code can reach them
 * through this class. It only forwards R.string ids and is never instantiated.
 */
package i6;

import app.resources.R;

/** The string resources of the checkout screens. */
public final class k_2 {
    public static final int v0 = R.string.checkout_pay_amount;
    public static final int y0 = R.string.checkout_processing;
    public static final int u0 = R.string.checkout_pay;
    public static final int I0 = R.string.checkout_title;
    public static final int m0 = R.string.checkout_details_first_helper;
    public static final int O = R.string.checkout_details_second_helper;
    public static final int J0 = R.string.checkout_empty;

    private k_2() {
    }
}
