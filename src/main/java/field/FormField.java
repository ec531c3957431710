package field;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.function.Consumer;

import watcher.FieldWatcher;

/**
 * One input of a form. Its value is the text without the format's separators ("4111 1111" is
 * "41111111"); its watcher cuts the value to size and checks it, and the text is kept in the format
 * ('#' a character of the value) as it is typed.
 */
public class FormField {
    private final EditText input;
    private String format;
    private FieldWatcher watcher;
    private Consumer<String> textListener;
    private boolean valid = true;

    public FormField(EditText input, int inputType) {
        this.input = input;
        input.setInputType(inputType);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A reformatted text comes back here through the watcher's callback.
                if (!reformat(text) && textListener != null) {
                    textListener.accept(unmask(text));
                }
            }
        });
    }

    public FormField setFormat(String format) {
        this.format = format;
        return this;
    }

    public FormField setMaxLength(int maxLength) {
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /** The listener gets the value after each change of the text. */
    public FormField onTextChanged(Consumer<String> listener) {
        textListener = listener;
        return this;
    }

    /** The new watcher takes the place of the one before. */
    public FormField addWatcher(FieldWatcher watcher) {
        this.watcher = watcher;
        return this;
    }

    /** Brings the text already typed into the current format and watcher. */
    public FormField attach() {
        reformat(input.getText().toString());
        return this;
    }

    public void validate() {
        String error = watcher != null ? watcher.validate(getValue()) : null;
        valid = error == null;
        input.setError(error);
    }

    public boolean isValid() {
        return valid;
    }

    /** Null while the input is empty. */
    public String getValue() {
        String value = unmask(input.getText().toString());
        return value.isEmpty() ? null : value;
    }

    private boolean reformat(String text) {
        if (watcher == null) {
            return false;
        }
        String formatted = mask(watcher.format(unmask(text)));
        if (formatted.equals(text)) {
            return false;
        }
        watcher.publish(formatted);
        return true;
    }

    private String unmask(String text) {
        if (format == null) {
            return text;
        }
        StringBuilder value = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '#' || format.indexOf(c) < 0) {
                value.append(c);
            }
        }
        return value.toString();
    }

    /** Separators stand only before a character of the value; what the format has no room for follows it. */
    private String mask(String value) {
        if (format == null) {
            return value;
        }
        StringBuilder text = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length() && next < value.length(); i++) {
            char c = format.charAt(i);
            text.append(c == '#' ? value.charAt(next++) : c);
        }
        return text.append(value.substring(next)).toString();
    }
}
