/*
 * Exposes the CVV input that the card field presenter shows or hides.
 */
package app.cardfield;

import android.widget.EditText;

import base.BaseView;

public interface CardFieldView extends BaseView<CardFieldContract> {

    EditText getCvvInput();
}
