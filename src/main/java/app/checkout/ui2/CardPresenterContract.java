/*
 * Presenter calls the card screen makes: save-card toggle, installments, brand selection and card
 * picker.
 */
package app.checkout.ui2;

import base.Presenter;

public interface CardPresenterContract extends Presenter {
    void setRememberCard(boolean checked);

    void setInstallments(int installments);

    void setSelectedBrand(String selectedBrand);

    String getSelectedBrand();

    void launchPicker();

    boolean isPickerAvailable();
}
