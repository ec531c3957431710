package q6;

import android.widget.EditText;

/** The payment-details screen: three fields, shown again on each payment update. */
public interface a_2 {
    EditText getFirstField();

    EditText getSecondField();

    EditText getThirdField();

    void onPaymentUpdate(f_2 presenter);
}
