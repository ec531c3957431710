/*
 * Inflates the new-card form and, once the presenter calls showCardField, connects the form's
 * controls to that presenter. Remember-card, picker and installment choices go to the presenter,
 * and it reads the number, holder, expiry, CVV, country code and phone through the input getters.
 * showBrand and showBrands update the logo and the brand list as the presenter decides.
 */
package app.checkout.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.Set;

import app.checkout.ui2.CardFormView;
import app.checkout.ui2.CardPresenterContract;
import app.databinding.CardEntryBinding;
import app.ids.Layouts;

/** The form for a new card, the screen of CardPresenter. */
public class CardEntryFragment extends CheckoutFragmentBase<CardEntryBinding> implements CardFormView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        // The binding is kept in the base class, where requireBinding reads it.
        binding = CardEntryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void showCardField(CardPresenterContract presenter) {
        CardEntryBinding views = requireBinding();
        bindHeader(presenter, views.header);
        bindSubmitButton(presenter, views.submit);
        views.remember.setOnCheckedChangeListener((button, checked) -> presenter.setRememberCard(checked));
        // GONE, unlike INVISIBLE, also frees the picker button's space when the presenter offers
        // no picker.
        views.pick.setVisibility(presenter.isPickerAvailable() ? View.VISIBLE : View.GONE);
        views.pick.setOnClickListener(button -> presenter.launchPicker());
        // Without installments the spinner keeps its layout visibility and gets no adapter or
        // listener, so this class never calls setInstallments.
        if (presenter.getOptions().isInstallmentsEnabled()) {
            views.installments.setVisibility(View.VISIBLE);
            views.installments.setAdapter(new ArrayAdapter<>(requireContext(), Layouts.spinner_item,
                    presenter.getOptions().getCardBrands()));
            views.installments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.setInstallments((Integer) parent.getSelectedItem());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public void showBrand(String brand) {
        // The logo is hidden before showImage gets it, so whatever showImage does starts from a
        // hidden view.
        requireBinding().logo.getRoot().setVisibility(View.GONE);
        showImage(requireBinding().logo, brand);
    }

    @Override
    public void showBrands(Set<String> brands) {
        // Brands are joined in the set's iteration order, so {VISA, MASTER} shows "VISA, MASTER";
        // an empty set clears the text.
        requireBinding().brands.setText(TextUtils.join(", ", brands));
    }

    @Override
    public EditText getNumberInput() {
        return requireBinding().number;
    }

    @Override
    public EditText getHolderInput() {
        return requireBinding().holder;
    }

    @Override
    public EditText getExpiryInput() {
        return requireBinding().expiry;
    }

    @Override
    public EditText getCvvInput() {
        return requireBinding().cvv;
    }

    @Override
    public EditText getCountryCodeInput() {
        return requireBinding().countryCode;
    }

    @Override
    public EditText getPhoneInput() {
        return requireBinding().phone;
    }
}
