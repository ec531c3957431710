/*
 * Keeps a presenter's own state. A Bundle stored under STATE lives through the activity's
 * recreation, while the started and processing flags belong to the instance and start over with
 * it. onStart runs onPresenterStart the first time the fragment starts. submit asks the subclass
 * to validate the form and build payment parameters, then turns them into RESULT_OK extras; cancel
 * ends the activity with RESULT_CANCELED instead.
 */
package base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import app.resources.R;

import error.PaymentException;

import launcher.ActivityLauncher;

import options.PaymentOptions;

import rules.BrandRules;
import rules.PaymentParams;
import rules.RulesRepository;

import token.CardToken;

/**
 * A presenter: a fragment without a view, added beside its screen (the fragment in
 * R.id.checkout_container) with the options as argument ARG_OPTIONS. It starts once, when it is
 * first started, and a valid submit ends the activity with the payment parameters as extras.
 */
public abstract class BasePresenter<V> extends Fragment implements Presenter {
    public static final String ARG_OPTIONS = "options";
    /**
     * The key under which savedState is written into the instance state and read back from it.
     */
    private static final String STATE = "presenterState";

    private final RulesRepository rulesRepository = new RulesRepository();
    /**
     * Starts empty and is replaced by the saved bundle when the fragment is recreated.
     */
    private Bundle savedState = new Bundle();
    private boolean started;
    private boolean processing;

    protected abstract void onPresenterStart();

    protected abstract boolean validateForm();

    protected abstract PaymentParams createPaymentParams() throws PaymentException;

    /** Called before the presenter is created, as result contracts must be registered. */
    protected <I, O> ActivityLauncher<I> registerLauncher(ActivityResultContract<I, O> contract,
                                                          ActivityResultCallback<O> callback) {
        // registerForActivityResult has to be called while the fragment is being created, so
        // subclasses call this from a field initializer or onCreate.
        return new ActivityLauncher<>(registerForActivityResult(contract, callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(STATE, savedState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible; the flag limits onPresenterStart to
        // the first time for this instance.
        if (!started) {
            started = true;
            onPresenterStart();
        }
    }

    @SuppressWarnings("unchecked")
    protected V view() {
        // The cast is unchecked, so a container fragment of another type fails with
        // ClassCastException where the caller uses it.
        return (V) getParentFragmentManager().findFragmentById(R.id.checkout_container);
    }

    protected PaymentOptions options() {
        return (PaymentOptions) requireArguments().getSerializable(ARG_OPTIONS);
    }

    protected RulesRepository rulesRepository() {
        return rulesRepository;
    }

    /** Kept across the activity's recreation. */
    protected Bundle savedState() {
        return savedState;
    }

    protected String getInitialBrand() {
        // A brand stored under "paymentBrand" in savedState wins over the brand in the options.
        return savedState.getString("paymentBrand", options().getPaymentBrand());
    }

    protected boolean hasStoredCard() {
        return options().getCardToken() != null;
    }

    /** The brand of the stored card that is paid with. */
    protected String getStoredCardBrand() {
        CardToken cardToken = options().getCardToken();
        return cardToken != null ? cardToken.getBrand() : null;
    }

    @Override
    public PaymentOptions getOptions() {
        return options();
    }

    @Override
    public PaymentOptions getPaymentDetails() {
        return options();
    }

    @Override
    public BrandRules getPaymentMethod() {
        return rulesRepository.rulesFor(getInitialBrand());
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    @Override
    public boolean isFirstStep() {
        // This is the first step while the parent's back stack is empty.
        return getParentFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void submit() {
        // A second tap after a result has been set, or an invalid form, does nothing.
        if (processing || !validateForm()) {
            return;
        }
        try {
            // The parameters are built before processing is set, so a PaymentException leaves
            // submit usable again after its message is shown.
            Intent data = new Intent().putExtras(createPaymentParams().toBundle());
            processing = true;
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        } catch (PaymentException e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cancel() {
        // Ends with no result data.
        requireActivity().setResult(Activity.RESULT_CANCELED);
        requireActivity().finish();
    }
}
