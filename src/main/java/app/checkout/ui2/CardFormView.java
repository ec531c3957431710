/*
 * Describes what the card presenter needs from its screen: number, holder, expiry and CVV inputs,
 * brand display, plus optional country-code and phone inputs returning null by default.
 */
package app.checkout.ui2;

import android.widget.EditText;

import java.util.Set;

import base.BaseView;

public interface CardFormView extends BaseView<CardPresenterContract> {

    EditText getNumberInput();

    void showBrand(String brand);
    void showBrands(Set<String> brands);

    EditText getHolderInput();

    EditText getExpiryInput();

    EditText getCvvInput();

    default EditText getCountryCodeInput(){
        return null;
    }

    default EditText getPhoneInput(){
        return null;
    }
}
