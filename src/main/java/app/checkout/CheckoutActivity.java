package app.checkout;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.cardfield.CardFieldFragment;
import app.cardform.CardFormFragment;
import app.checkout.ui.CardEntryFragment;
import app.checkout.ui.EmptyStateFragment;
import app.checkout.ui.PaymentDetailsFragment;
import app.checkout.ui2.CardPresenter;
import app.resources.R;

import base.BasePresenter;

import options.PaymentOptions;

/**
 * The checkout: started with the PaymentOptions as extra EXTRA_OPTIONS, it shows the screen for
 * them with its presenter, and ends with RESULT_OK and the payment parameters as extras, or with
 * RESULT_CANCELED. A stored card opens the stored-card screen, brand ACI_INSTANTPAY the
 * payment-details screen, no brand the empty state, any other brand ("CARD") the card form.
 */
public class CheckoutActivity extends AppCompatActivity {
    public static final String EXTRA_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);
        if (savedInstanceState != null) {
            return;
        }
        PaymentOptions options = (PaymentOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        Fragment screen;
        BasePresenter<?> presenter;
        if (options == null || options.getPaymentBrand() == null) {
            screen = new EmptyStateFragment();
            presenter = null;
        } else if (options.getCardToken() != null) {
            screen = new CardFormFragment();
            presenter = new CardFieldFragment();
        } else if ("ACI_INSTANTPAY".equals(options.getPaymentBrand())) {
            screen = new PaymentDetailsFragment();
            presenter = new q6.f_2();
        } else {
            screen = new CardEntryFragment();
            presenter = new CardPresenter();
        }
        var transaction = getSupportFragmentManager().beginTransaction().add(R.id.checkout_container, screen);
        if (presenter != null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable(BasePresenter.ARG_OPTIONS, options);
            presenter.setArguments(arguments);
            transaction.add(presenter, "presenter");
        }
        transaction.commit();
    }
}
