package base;

import android.view.View;
import android.widget.EditText;

/** The screen side of a presenter: it shows the presenter's state and holds its fields. */
public interface BaseView<P extends Presenter> {

    void showCardField(P presenter);

    /** The presenter is set once its fields are ready, and the screen shows it. */
    default void setPresenter(P presenter) {
        showCardField(presenter);
    }

    default void setFieldText(EditText input, String text) {
        input.setText(text);
        input.setSelection(input.length());
    }

    void setFieldVisibility(View view, int visibility);
}
