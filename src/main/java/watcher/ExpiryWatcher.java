/*
 * Formats and checks an expiry that is typed as six digits, month first. format keeps up to six
 * digits. check first parses the value strictly with the brand's pattern, and then, when strict is
 * set, asks PaymentRequest whether the month has passed. extractMonth and extractYear split the
 * value for that second step.
 */
package watcher;

import android.content.Context;

import app.resources.R;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.function.Consumer;

import request.PaymentRequest;

/**
 * An expiry as month and four-digit year ("122030" for 12 / 2030) in the brand's expiry format;
 * strict validation also refuses a month that has passed.
 */
public class ExpiryWatcher extends FieldWatcher {
    private final String expiryFormat;
    private final boolean strict;

    public ExpiryWatcher(Context context, Consumer<String> callback, String expiryFormat, boolean strict) {
        super(context, callback);
        this.expiryFormat = expiryFormat;
        this.strict = strict;
    }

    public static String extractMonth(String value) {
        // Needs at least two characters, so "1" gives null.
        return value != null && value.length() >= 2 ? value.substring(0, 2) : null;
    }

    public static String extractYear(String value) {
        // Returns everything after the month. A value of exactly two characters gives null, not an
        // empty string.
        return value != null && value.length() > 2 ? value.substring(2) : null;
    }

    @Override
    public String format(String value) {
        return digits(value, 6);
    }

    @Override
    protected String check(String value) {
        try {
            // Parsing is strict. "132030" fails here with the expiry error, and so does a value
            // shorter than six digits, because the four-letter year in the pattern needs four
            // digits.
            YearMonth.parse(value, DateTimeFormatter.ofPattern(expiryFormat).withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return context.getString(R.string.checkout_error_expiry);
        }
        // This is only reached for a value that parsed, so both parts are present. "012020" parses
        // but has passed, so it gets the expired message.
        if (strict && PaymentRequest.isExpiryInvalid(extractMonth(value), extractYear(value))) {
            return context.getString(R.string.card_expired);
        }
        return null;
    }
}
