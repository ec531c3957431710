package watcher;

import android.content.Context;

import java.util.function.Consumer;

/** A text that must not be blank, such as the card holder's name. */
public class HolderWatcher extends FieldWatcher {

    public HolderWatcher(Context context, Consumer<String> callback) {
        super(context, callback);
    }

    @Override
    protected String check(String value) {
        return value.trim().isEmpty() ? requiredError() : null;
    }
}
