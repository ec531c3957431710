package watcher;

import android.content.Context;

import java.util.function.Consumer;

/** A text that must not be blank, such as the card holder's name. */
public class HolderWatcher extends FieldWatcher {

    public HolderWatcher(Context context, Consumer<String> callback) {
        super(context, callback);
    }

    @Override
    public String validate(String value) {
        return value == null || value.trim().isEmpty() ? requiredError() : null;
    }
}
