/*
 * Presents a stored card's CVV entry. On start it looks up the brand rules for the stored card
 * brand, then either builds a CVV field controller or hides the input. When the controller exists,
 * it supplies the CVV for the token payment request and decides whether the form is valid. Without
 * it, the request carries a null CVV and the form always passes. The card token, brand list and
 * send-selected-index flag all come from options().
 */
package app.cardfield;

import android.view.View;
import android.widget.EditText;

import watcher.CvvWatcher;

import field.CvvField;
import field.FormField;

import error.PaymentException;

import rules.BrandRules;
import rules.CvvMode;
import rules.PaymentParams;

import params.BaseCardParams;

import config.CvcStrategy;

import base.BasePresenter;

import token.CardToken;
import token.TokenCardParams;

import java.util.Optional;

public class CardFieldFragment extends BasePresenter<CardFieldView> implements CardFieldContract {

    /**
     * Null until setSelectedIndex is called, and sent only when
     * options().shouldSendSelectedIndex() is true.
     */
    private Integer selectedIndex;
    /**
     * Null while the field is hidden. getFieldValue then yields null, and validateForm treats the
     * token as valid.
     */
    private FormField fieldController;

    /**
     * Runs validate before reading isValid, so the result reflects the field's current text.
     */
    private static Boolean isFieldValid(final FormField fieldController) {
        fieldController.validate();
        return fieldController.isValid();
    }

    private void updateFieldText(final EditText fieldInput, final String text) {
        view().setFieldText(fieldInput, text);
    }

    /**
     * Example: mode OPTIONAL with strategy FOR_STORED_CARDS shows the field as optional. Mode
     * REQUIRED with strategy ALWAYS shows it as required. Strategy NEVER hides it with GONE and
     * leaves fieldController null.
     */
    private void setupField(final BrandRules brandRules) {
        final EditText fieldInput = view().getCvvInput();
        final CvcStrategy cvcStrategy = options().getCvcStrategy();
        if (shouldShowField(brandRules, cvcStrategy)) {
            final boolean isOptionalField = brandRules.getCvvMode() == CvvMode.OPTIONAL &&
                    (cvcStrategy == CvcStrategy.ALWAYS || cvcStrategy == CvcStrategy.FOR_STORED_CARDS);
            fieldController = new CvvField(fieldInput)
                    .addWatcher(new CvvWatcher(getContext(), text -> updateFieldText(fieldInput, text), brandRules.getCvvLength(), isOptionalField));
        } else {
            view().setFieldVisibility(fieldInput, View.GONE);
        }
    }

    /**
     * True only when the strategy is not NEVER and the CVV mode is REQUIRED or OPTIONAL; any other
     * mode hides the field.
     */
    private boolean shouldShowField(final BrandRules brandRules, final CvcStrategy cvcStrategy) {
        return cvcStrategy != CvcStrategy.NEVER && ((brandRules.getCvvMode() == CvvMode.REQUIRED) || (brandRules.getCvvMode() == CvvMode.OPTIONAL));
    }

    private String getFieldValue() {
        return Optional.ofNullable(fieldController).map(FormField::getValue).orElse(null);
    }

    private static IllegalStateException missingCardTokenException() {
        return new IllegalStateException("Missing card token.");
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String getCardBrand() {
        return getStoredCardBrand();
    }

    @Override
    public CardToken getCardParams() {
        // Throws IllegalStateException with "Missing card token." when options hold no token.
        return Optional.ofNullable(options().getCardToken()).orElseThrow(CardFieldFragment::missingCardTokenException);
    }

    @Override
    protected void onPresenterStart() {
        // The field is set up before the view receives this presenter.
        setupField(rulesRepository().rulesFor(getStoredCardBrand()));
        view().setPresenter(this);
    }

    @Override
    public Integer[] getCardBrands() {
        return options().getCardBrands();
    }

    @Override
    protected PaymentParams createPaymentParams() throws PaymentException {
        final BaseCardParams request = new TokenCardParams(options().getCheckoutId(), options().getSessionId(), getStoredCardBrand(), getFieldValue());
        if (options().shouldSendSelectedIndex()) {
             request.setSelectedIndex(selectedIndex);
        }
        return request;
    }

    @Override
    protected boolean validateForm() {
        return Optional.ofNullable(fieldController).map(cvvField -> isFieldValid(cvvField)).orElse(Boolean.TRUE);
    }
}
