/*
 * Runs the card payment form: it builds input fields from the rules of the selected brand, feeds
 * typed numbers to a BrandViewModel, reacts to the brand sets it publishes, then validates the
 * shown fields and turns them into a PaymentRequest. A brand change flows from setSelectedBrand to
 * onBrandChanged to setupFields, which reloads brandRules and rebuilds activeFields, the list that
 * both validation and value reading consult. Field objects are created once and reconfigured on
 * each rebuild. Scanned or stored cards are written straight into the number and expiry inputs.
 */
package app.checkout.ui2;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import watcher.CountryCodeWatcher;
import watcher.CvvWatcher;
import watcher.ExpiryWatcher;
import watcher.HolderWatcher;
import watcher.NumberWatcher;
import watcher.PhoneWatcher;

import field.CvvField;
import field.FormField;

import permission.PermissionUtils;

import feature.FeatureFlags;

import launcher.ActivityLauncher;

import card.StoredCard;

import picker.StoredCardPickContract;

import error.ErrorMessages;
import error.PaymentException;

import io.card.payment.CreditCard;

import rules.BrandRules;
import rules.CvvMode;
import rules.PaymentParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import request.PaymentRequest;

import options.BrandLookupMode;
import options.CardScanContract;
import options.SaveCardMode;

import base.BasePresenter;

public class CardPresenter extends BasePresenter<CardFormView> implements CardPresenterContract {
    private final ActivityLauncher<Void> scanLauncher;
    private final ActivityLauncher<Void> storedCardLauncher;

    /**
     * The user's save-card choice; shouldRememberCard can override it.
     */
    private boolean rememberCard;
    private String selectedBrand;
    /**
     * Boxed so it stays null until setInstallments is called.
     */
    private Integer installments;

    /**
     * Starts as default rules and is replaced by findRules on every brand change.
     */
    private BrandRules brandRules;
    /**
     * Fields currently shown, in setup order; validation and textOf read only this list.
     */
    private final List<FormField> activeFields = new ArrayList<>();

    private FormField numberField;
    private FormField holderField;
    private FormField expiryField;
    private FormField cvvField;
    private FormField countryCodeField;
    private FormField phoneField;

    private BrandViewModel brandViewModel;

    public CardPresenter() {
        scanLauncher = registerLauncher(new CardScanContract(), this::applyScannedCard);
        storedCardLauncher = registerLauncher(new StoredCardPickContract(), this::applyStoredCard);
        brandRules = new BrandRules();
    }

    private void initViewModel() {
        brandViewModel = new ViewModelProvider(
                this,
                new BrandViewModel.BrandViewModelFactory(
                        getContext().getApplicationContext(),
                        options(),
                        rulesRepository()
                )
        ).get(BrandViewModel.class);

        brandViewModel.getBrands().observe(this, this::onBrandsLoaded);
    }

    /**
     * The current brand is kept if the new set still contains it; otherwise the first brand in set
     * order is chosen, e.g. current B with set {C, D} selects C. An empty set clears the selection
     * to null, which falls back to default rules.
     */
    private void onBrandsLoaded(Set<String> brands) {
        if(!brands.isEmpty()) {
            boolean oldBrandStillPresent = brands.contains(selectedBrand);
            if(!oldBrandStillPresent) {
                String newBrand = brands.iterator().next();
                setSelectedBrand(newBrand);
            }
        }else {
            setSelectedBrand(null);
        }

        view().showBrands(brands);
    }

    private void onNumberChanged(String value) {
        // BINLIST mode looks brands up by the first 8 characters once at least 8 are present, e.g.
        // "411111112" uses "41111111"; shorter input does nothing. Other modes match the whole
        // value against local rules on every change.
        if(options().getBrandLookupMode() == BrandLookupMode.BINLIST) {
            if(value.length() >= 8) {
                String numberLookup = value.substring(0, 8);
                brandViewModel.loadBrands(numberLookup);
            }
        }else {
            brandViewModel.detectBrands(value);
        }
    }

    private void setupFields() {
        // Clearing first means fields the new brand hides, such as CVV under NONE, drop out of
        // validation and of the request.
        activeFields.clear();

        setupNumberField();

        setupHolderField();

        setupExpiryField();

        setupCvvField();

        EditText countryCodeInput = view().getCountryCodeInput();
        EditText phoneInput = view().getPhoneInput();

        // Both inputs must exist; a lone one is ignored and neither field is created.
        if(countryCodeInput != null && phoneInput != null) {
            setupCountryCodeField(countryCodeInput);
            setupPhoneField(phoneInput);
        }
    }

    private void setupPhoneField(EditText input) {
        if (phoneField == null) {
            phoneField = new FormField(input, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                    .setFormat("###-###-####")
                    .addWatcher(new PhoneWatcher(getContext(), formatted -> applyPhone(input, formatted)))
                    .setMaxLength(25);
        }

        // Phone and country code both test requiresPhone, so they are shown or hidden together.
        if (brandRules.requiresPhone()) {
            activeFields.add(phoneField);
            view().setFieldVisibility(input, View.VISIBLE);
        } else {
            view().setFieldVisibility(input, View.GONE);
        }
    }

    private void setupCountryCodeField(EditText input) {
        if (countryCodeField == null) {
            countryCodeField = new FormField(input, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                    .setFormat("+#")
                    .addWatcher(new CountryCodeWatcher(getContext(), formatted -> applyCountryCode(input, formatted)))
                    .setMaxLength(6);
        }

        if (brandRules.requiresPhone()) {
            activeFields.add(countryCodeField);
            view().setFieldVisibility(input, View.VISIBLE);
        } else {
            view().setFieldVisibility(input, View.GONE);
        }
    }

    private void setupCvvField() {
        EditText cvvInput = view().getCvvInput();
        if (cvvField == null) {
            cvvField = new CvvField(cvvInput);
        }

        // With NONE the field is hidden and left out of activeFields, so getCvv yields null.
        if (brandRules.getCvvMode() == CvvMode.NONE) {
            view().setFieldVisibility(cvvInput, View.GONE);
        } else {
            cvvField.addWatcher(
                    new CvvWatcher(getContext(),
                            formatted -> applyCvv(cvvInput, formatted),
                            brandRules.getCvvLength(), brandRules.getCvvMode() == CvvMode.OPTIONAL)
            ).attach();

            activeFields.add(cvvField);
            view().setFieldVisibility(cvvInput, View.VISIBLE);
        }
    }

    private void setupExpiryField() {
        EditText expiryInput = view().getExpiryInput();
        if (expiryField == null) {
            // Max length 9 fits the format "## / ####": 2 digits, 3 separator characters, 4
            // digits.
            expiryField = new FormField(expiryInput, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                    .setFormat("## / ####")
                    .setMaxLength(9);
        }

        expiryField.addWatcher(new ExpiryWatcher(getContext(),
                formatted -> applyExpiry(expiryInput, formatted),
                brandRules.getExpiryFormat(),
                options().isStrictValidation())
        ).attach();

        // Expiry is active for every brand.
        activeFields.add(expiryField);
    }

    private void setupHolderField() {
        EditText holderInput = view().getHolderInput();
        if (holderField == null) {
            holderField = new FormField(holderInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // When the holder is not required the field stays out of activeFields, so getHolder
        // returns null.
        if (options().isHolderRequired()) {
            holderField.setMaxLength(128)
                    .addWatcher(new HolderWatcher(getContext(), text -> applyHolder(holderInput, text)));

            activeFields.add(holderField);
        } else {
            view().setFieldVisibility(holderInput, View.GONE);
        }
    }

    private void setupNumberField() {
        EditText numberInput = view().getNumberInput();
        if (numberField == null) {
            // onTextChanged is wired only when the field is first created, while format and
            // watcher are reapplied on every rebuild for the current brand.
            numberField = new FormField(numberInput, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                    .setMaxLength(40)
                    .onTextChanged(this::onNumberChanged);
        }

        numberField
                .setFormat(getNumberFormat())
                .addWatcher(new NumberWatcher(getContext(),
                        formatted -> applyNumber(numberInput, formatted),
                        brandRules.getPrefixPattern(),
                        brandRules.getCardNumberLength()))
                .attach();

        activeFields.add(numberField);
    }

    /**
     * setSelectedBrand assigns selectedBrand before triggering the rebuild, so this format already
     * matches the new brand.
     */
    private String getNumberFormat() {
        return findRules(selectedBrand).getNumberFormat();
    }

    private void applyPhone(EditText phoneInput, String formatted) {
        view().setFieldText(phoneInput, formatted);
    }

    private void applyCountryCode(EditText countryCodeInput, String formatted) {
        view().setFieldText(countryCodeInput, formatted);
    }

    private String getCountryCode() {
        // null when the view never supplied the input or the field is hidden.
        return countryCodeField != null ? textOf(countryCodeField) : null;
    }

    private String getPhone() {
        return phoneField != null ? textOf(phoneField) : null;
    }

    private void applyHolder(EditText holderInput, String formatted) {
        view().setFieldText(holderInput, formatted);
    }

    private boolean allFieldsValid() {
        boolean allValid = true;

        // validate runs on every field even after one fails; with no active fields the result is
        // true.
        for (FormField field : activeFields) {
            field.validate();

            if (!field.isValid()) {
                allValid = false;
            }
        }

        return allValid;
    }

    private String getHolder() {
        return textOf(holderField);
    }

    private void onBrandChanged(String brand) {
        this.brandRules = findRules(brand);
        setupFields();
    }

    /**
     * A null brand, including the "CARD" case mapped in onPresenterStart, gets default rules
     * without a repository lookup.
     */
    private BrandRules findRules(String brand) {
        return brand != null
                ? rulesRepository().rulesFor(brand)
                : new BrandRules();
    }

    private void applyExpiry(EditText expiryInput, String formatted) {
        view().setFieldText(expiryInput, formatted);
    }

    private void applyCvv(EditText cvvInput, String formatted) {
        view().setFieldText(cvvInput, formatted);
    }

    private String getExpiryYear() {
        return ExpiryWatcher.extractYear(expiryField.getValue());
    }

    private String getExpiryMonth() {
        return ExpiryWatcher.extractMonth(expiryField.getValue());
    }

    private String getCvv() {
        return textOf(cvvField);
    }

    // Only fields that are currently shown contribute a value.
    private String textOf(FormField field) {
        if (activeFields.contains(field)) {
            return field.getValue();
        }

        return null;
    }

    /**
     * Only the card number is mandatory; holder, CVV, country code and phone are null when their
     * fields are hidden.
     */
    private PaymentRequest buildRequest() throws PaymentException {
        PaymentRequest request = new PaymentRequest(
                options().getCheckoutId(),
                selectedBrand,
                requireCardNumber(),
                getHolder(),
                getExpiryMonth(),
                getExpiryYear(),
                getCvv()
        );

        request.setSaveCard(shouldRememberCard());
        request.setShopperId(options().getShopperId());
        request.setCountryCode(getCountryCode());
        request.setPhone(getPhone());

        // installments is still null here if setInstallments was never called.
        if (options().isInstallmentsEnabled()) {
            request.setInstallments(installments);
        }

        return request;
    }

    /**
     * Reads numberField directly rather than through textOf; a null value becomes a
     * PaymentException.
     */
    private String requireCardNumber() throws PaymentException {
        return Optional.ofNullable(numberField.getValue())
                .orElseThrow(CardPresenter::missingCardNumberError);
    }

    private static PaymentException missingCardNumberError() {
        return new PaymentException(ErrorMessages.of("Missing card number."));
    }

    private void applyNumber(EditText numberInput, String formatted) {
        view().setFieldText(numberInput, formatted);
    }

    private void applyStoredCard(StoredCard card) {
        // A null result leaves the form unchanged.
        if (card == null) {
            return;
        }

        view().getNumberInput().setText(card.getNumber());
        view().getExpiryInput().setText(formatStoredExpiry(card));
    }

    private String formatExpiry(CreditCard card) {
        if (!card.isExpiryValid()) {
            return "";
        }

        // The month is padded to two digits, so month 3 becomes "03", and the year follows with no
        // separator.
        String month = new DecimalFormat("00").format(card.expiryMonth);
        return month + card.expiryYear;
    }

    private String formatStoredExpiry(StoredCard card) {
        String month = card.getMonth();
        String year = card.getYear();

        // Either part missing gives an empty expiry; present parts are joined as stored, without
        // padding.
        if (month == null || year == null) {
            return "";
        }

        return month + year;
    }

    private void applyScannedCard(CreditCard result) {
        if (result == null) {
            return;
        }

        view().getNumberInput().setText(result.getFormattedCardNumber());
        view().getExpiryInput().setText(formatExpiry(result));
    }

    @Override
    public void launchPicker() {
        // Camera permission selects the stored-card picker; without it the scanner launches only
        // when scanEnabled is set, otherwise nothing happens.
        if (PermissionUtils.hasCameraPermission(getContext())) {
            storedCardLauncher.launch(null);
        } else if (FeatureFlags.scanEnabled) {
            scanLauncher.launch(null);
        }
    }

    @Override
    public boolean isPickerAvailable() {
        // Same two conditions as launchPicker, so this is true exactly when launchPicker would
        // launch something.
        return PermissionUtils.hasCameraPermission(getContext())
                || FeatureFlags.scanEnabled;
    }

    @Override
    protected boolean validateForm() {
        return allFieldsValid();
    }

    @Override
    protected PaymentParams createPaymentParams() throws PaymentException {
        return buildRequest();
    }

    @Override
    protected void onPresenterStart() {
        // The view model is created before the first setupFields, since number changes call
        // brandViewModel.
        initViewModel();

        this.selectedBrand = getInitialBrand();
        // "CARD" counts as no specific brand, so default rules apply.
        if ("CARD".equals(selectedBrand)) {
            selectedBrand = null;
        }

        // Called directly instead of through setSelectedBrand, so the starting brand is not
        // written to savedState.
        onBrandChanged(selectedBrand);
        view().setPresenter(this);
        view().showBrand(selectedBrand);
    }

    protected boolean shouldRememberCard() {
        // ALWAYS mode saves the card unless a stored card exists; otherwise the user's toggle
        // decides.
        if (!hasStoredCard() && options().getSaveCardMode() == SaveCardMode.ALWAYS) {
            return true;
        }

        return rememberCard;
    }

    @Override
    public void setInstallments(int installments) {
        this.installments = installments;
    }

    @Override
    public String getSelectedBrand() {
        return selectedBrand;
    }

    @Override
    public void setRememberCard(boolean rememberCard) {
        this.rememberCard = rememberCard;
    }

    @Override
    public void setSelectedBrand(String brand) {
        // TextUtils.equals treats two nulls as equal, so re-selecting the same brand or clearing
        // an already empty selection skips the field rebuild.
        if(TextUtils.equals(this.selectedBrand, brand)) {
            return;
        }

        this.selectedBrand = brand;
        onBrandChanged(this.selectedBrand);

        // Saved under "paymentBrand" only after the fields are rebuilt for the new brand.
        savedState().putString("paymentBrand", this.selectedBrand);
        view().showBrand(this.selectedBrand);
    }

}
