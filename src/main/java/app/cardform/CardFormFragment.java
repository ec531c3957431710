/*
 * Renders a saved card inside a checkout fragment, with showCardField as the entry point. That
 * method fills the header, brand image, masked number, address error, expiry and CVV hint from a
 * CardFieldContract. The expiry is checked once through PaymentRequest. That single result both
 * sets the expiry error text and decides whether the CVV and submit areas are hidden or the submit
 * button is bound. When the card field's options ask for it, a spinner of Integer values is shown,
 * and each choice is sent back to the card field.
 */
package app.cardform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import app.databinding.CardFormBinding;

import java.util.Optional;

import app.cardfield.CardFieldContract;
import app.cardfield.CardFieldView;
import app.checkout.ui.CheckoutFragmentBase;
import app.ids.Layouts;
import app.ids.Strings;

import request.PaymentRequest;
import app.card.CardParams;

public class CardFormFragment extends CheckoutFragmentBase<CardFormBinding> implements CardFieldView {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment framework adds the returned root
        // view to the container itself.
        binding = CardFormBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void setupSpinner(CardFieldContract cardField) {
        Integer[] months = cardField.getCardBrands();
        getBinding().monthPicker.getRoot().setVisibility(View.VISIBLE);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(requireContext(), Layouts.spinner_item, months);
        getBinding().monthPicker.spinner.setAdapter(adapter);
        // Preselects the first value before the listener is attached.
        getBinding().monthPicker.spinner.setSelection(0);
        getBinding().monthPicker.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sends the selected Integer value itself, not its position, so choosing value 12
                // at position 11 sends 12.
                cardField.setSelectedIndex((Integer) parent.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public EditText getCvvInput() {
        return getBinding().cvvInput;
    }

    @Override
    public void showCardField(CardFieldContract cardField) {
        bindHeader(cardField, getBinding().header);
        showImage(getBinding().cardImage, cardField.getCardBrand());
        CardParams card = cardField.getCardParams();
        // Computed once and shared by showCard and the visibility branch below, so the error text
        // and the hidden areas always agree.
        boolean expiryIsInvalid = PaymentRequest.isExpiryInvalid(card.getExpiryMonth(), card.getExpiryYear());
        showCard(card, expiryIsInvalid);
        showCvvHint(cardField.getCardBrand());
        if (cardField.getOptions().showMonthSpinner()) {
            setupSpinner(cardField);
        }
        // An invalid expiry hides the CVV layout and submit area, so no submit button is bound.
        if (expiryIsInvalid) {
            getBinding().cvvLayout.setVisibility(View.GONE);
            getBinding().submitContainer.getRoot().setVisibility(View.GONE);
        } else {
            bindSubmitButton(cardField, getBinding().submitContainer.submitButton);
        }
    }

    private void showMessage(String text) {
        getBinding().messageContainer.setVisibility(View.VISIBLE);
        getBinding().messageText.setText(text);
    }

    private void showCvvHint(String brand) {
        // Exact, case-sensitive match; a null brand gets the default hint.
        boolean isAmex = "AMEX".equals(brand);
        int messageCode = isAmex ? Strings.card_hint_amex : Strings.card_hint_default;
        String message = getString(messageCode);
        attachHelperText(getBinding().cvvLayout, message);
    }

    public void showExpiry(CardParams card, boolean isExpiryError) {
        // Joins month and year as given, so month 7 and year 29 give "7 / 29", with no zero
        // padding.
        String expiry = String.format("%s / %s", card.getExpiryMonth(), card.getExpiryYear());
        getBinding().expiryText.setText(expiry);
        if (isExpiryError) {
            getBinding().expiryLayout.setError(getString(Strings.card_expired));
        }
    }

    public void showAddress(CardParams card) {
        // The message container is made visible only when the card reports an address error; a
        // null error leaves it as it was.
        Optional.ofNullable(card.getAddressError())
                .ifPresent(this::showMessage);
    }

    public void showMaskedNumber(CardParams card) {
        // Four bullets then the last four digits, so last four 4242 gives "•••• 4242".
        String text = "•••• " + card.getLastFour();
        getBinding().maskedNumber.setText(text);
    }

    /**
     * isExpiryError only adds the expiry error text here; hiding the CVV and submit areas happens
     * in showCardField.
     */
    public void showCard(CardParams card, boolean isExpiryError) {
        showMaskedNumber(card);
        showAddress(card);
        showExpiry(card, isExpiryError);
    }
}
