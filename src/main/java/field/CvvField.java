package field;

import android.text.InputType;
import android.widget.EditText;

/** The CVV input: digits, hidden as they are typed. */
public class CvvField extends FormField {

    public CvvField(EditText input) {
        super(input, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
