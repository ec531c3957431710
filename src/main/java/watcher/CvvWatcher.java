/*
 * Cuts input to the brand's CVV length and then requires exactly that many digits, unless the CVV
 * is optional and empty.
 */
package watcher;

import android.content.Context;

import app.resources.R;

import java.util.function.Consumer;

/** A CVV of the brand's length; an optional one may stay empty. */
public class CvvWatcher extends FieldWatcher {
    private final int cvvLength;
    private final boolean optional;

    public CvvWatcher(Context context, Consumer<String> callback, int cvvLength, boolean optional) {
        super(context, callback);
        this.cvvLength = cvvLength;
        this.optional = optional;
    }

    @Override
    public String format(String value) {
        return digits(value, cvvLength);
    }

    @Override
    public String validate(String value) {
        // Only a null value skips the check when the CVV is optional. A typed but short value,
        // such as "12" when the length is 3, still fails.
        return value == null && optional ? null : super.validate(value);
    }

    @Override
    protected String check(String value) {
        // For an AMEX length of 4, "123" gives the error message with 4 filled in.
        return value.length() == cvvLength ? null : context.getString(R.string.checkout_error_cvv, cvvLength);
    }
}
