/*
 * Keeps at most 14 digits of a phone number and requires at least six. For example, "12345" fails,
 * and anything longer than 14 digits is cut before the check.
 */
package watcher;

import android.content.Context;

import app.resources.R;

import java.util.function.Consumer;

/** A phone number without its country code: 6 to 14 digits. */
public class PhoneWatcher extends FieldWatcher {

    public PhoneWatcher(Context context, Consumer<String> callback) {
        super(context, callback);
    }

    @Override
    public String format(String value) {
        return digits(value, 14);
    }

    @Override
    protected String check(String value) {
        return value.length() >= 6 ? null : context.getString(R.string.checkout_error_phone);
    }
}
