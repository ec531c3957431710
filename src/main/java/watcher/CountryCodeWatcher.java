/*
 * Keeps at most three digits of a country code and rejects one that starts with 0. For example,
 * "+049" is formatted to "049" and then fails the check.
 */
package watcher;

import android.content.Context;

import app.resources.R;

import java.util.function.Consumer;

/** A telephone country code: one to three digits, the first not 0. */
public class CountryCodeWatcher extends FieldWatcher {

    public CountryCodeWatcher(Context context, Consumer<String> callback) {
        super(context, callback);
    }

    @Override
    public String format(String value) {
        return digits(value, 3);
    }

    @Override
    protected String check(String value) {
        return value.startsWith("0") ? context.getString(R.string.checkout_error_country_code) : null;
    }
}
