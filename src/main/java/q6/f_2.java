/*
 * Builds the three-field bank-details form when the presenter starts and turns it into payment
 * parameters on submit. On start, each of the view's three inputs becomes a text FormField whose
 * HolderWatcher writes text back to that same input, and the view then receives the presenter.
 * validateForm checks every field, and createPaymentParams pairs the fields with NAMES by
 * position.
 */
package q6;

import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;

import field.FormField;

import rules.PaymentParams;

import watcher.HolderWatcher;

/**
 * The presenter of the payment-details screen (a bank payment): account holder, account number
 * and bank code, all required.
 */
public class f_2 extends BasePresenter<a_2> {
    /**
     * The order must match the order in which onPresenterStart adds the fields: first, second and
     * third input.
     */
    private static final String[] NAMES = {"accountHolder", "accountNumber", "bankCode"};
    private final List<FormField> fields = new ArrayList<>();

    @Override
    protected void onPresenterStart() {
        for (EditText input : new EditText[] {view().getFirstField(), view().getSecondField(), view().getThirdField()}) {
            fields.add(new FormField(input, InputType.TYPE_CLASS_TEXT)
                    .addWatcher(new HolderWatcher(getContext(), input::setText)));
        }
        view().onPaymentUpdate(this);
    }

    @Override
    protected boolean validateForm() {
        boolean valid = true;
        for (FormField field : fields) {
            // validate runs on every field before the result is combined, so each invalid field
            // shows its own error, not only the first.
            field.validate();
            valid &= field.isValid();
        }
        return valid;
    }

    @Override
    protected PaymentParams createPaymentParams() {
        // The brand is the initial one, such as ACI_INSTANTPAY in the tests, and it goes next to
        // the checkout id.
        PaymentParams params = new PaymentParams(options().getCheckoutId(), getInitialBrand());
        for (int i = 0; i < NAMES.length; i++) {
            params.put(NAMES[i], fields.get(i).getValue());
        }
        return params;
    }
}
