/*
 * Cuts a card number to the brand's digit count and then checks three things in order: its length,
 * the brand's prefix and the Luhn check digit.
 */
package watcher;

import android.content.Context;

import app.resources.R;

import java.util.function.Consumer;
import java.util.regex.Pattern;

/** A card number: digits only, no longer than the brand allows, the brand's start and a valid check digit. */
public class NumberWatcher extends FieldWatcher {
    private final String prefixPattern;
    private final int cardNumberLength;

    public NumberWatcher(Context context, Consumer<String> callback, String prefixPattern,
                         int cardNumberLength) {
        super(context, callback);
        this.prefixPattern = prefixPattern;
        this.cardNumberLength = cardNumberLength;
    }

    @Override
    public String format(String value) {
        return digits(value, cardNumberLength);
    }

    @Override
    protected String check(String value) {
        // The number needs at least 12 digits. The prefix pattern is wrapped in a group behind ^,
        // so every alternative of a pattern like "5[1-5]|2[2-7]" is anchored at the start.
        boolean valid = value.length() >= 12
                && Pattern.compile("^(" + prefixPattern + ")").matcher(value).find()
                && luhn(value);
        return valid ? null : context.getString(R.string.checkout_error_number);
    }

    /**
     * Counting from the right, every second digit is doubled and reduced by 9 when it exceeds 9.
     * For example, "4111111111111111" sums to 30, which is valid, while the same number ending in
     * 2 sums to 31.
     */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
