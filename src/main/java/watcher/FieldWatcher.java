package watcher;

import android.content.Context;

import java.util.function.Consumer;

/**
 * The rules of one form field: how its value is cut to size and whether it is valid. The field
 * hands the text to set back through the callback.
 */
public abstract class FieldWatcher {
    protected final Context context;
    private final Consumer<String> callback;

    protected FieldWatcher(Context context, Consumer<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The value as the field keeps it; unchanged by default. */
    public String format(String value) {
        return value;
    }

    /** The error message for the value (null when empty, which is required), or null when it is valid. */
    public String validate(String value) {
        return value == null ? requiredError() : check(value);
    }

    /** The error message for a value that is not empty, or null when it is valid. */
    protected abstract String check(String value);

    public void publish(String text) {
        callback.accept(text);
    }

    protected String requiredError() {
        return context.getString(app.resources.R.string.checkout_error_required);
    }

    protected static String digits(String value, int maxLength) {
        String digits = value.replaceAll("\\D", "");
        return digits.length() > maxLength ? digits.substring(0, maxLength) : digits;
    }
}
