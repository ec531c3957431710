/*
 * Inflates the stored-card layout and finds its views by id in the constructor. The month picker
 * and the submit button sit in included layouts. Each is found by its container id first, and its
 * child is then looked up only inside that container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;

import app.resources.R;

import h7.g_2;
import h7.j_2;

/** Binding of layout checkout_card_form, the stored-card screen. */
public final class CardFormBinding extends e1.RootBinding {
    public final g_2 header;
    public final j_2 cardImage;
    public final TextView maskedNumber;
    public final TextInputLayout expiryLayout;
    public final TextView expiryText;
    public final View messageContainer;
    public final TextView messageText;
    public final TextInputLayout cvvLayout;
    public final EditText cvvInput;
    public final MonthPicker monthPicker;
    public final SubmitContainer submitContainer;

    /** Binding of layout checkout_month_picker. */
    public static final class MonthPicker extends e1.RootBinding {
        public final Spinner spinner;

        /**
         * root here is the container view found by card_form_months. If that id is missing, root
         * is null and this lookup throws a NullPointerException.
         */
        MonthPicker(View root) {
            super(root);
            spinner = root.findViewById(R.id.checkout_month_spinner);
        }
    }

    /** Binding of layout checkout_submit. */
    public static final class SubmitContainer extends e1.RootBinding {
        public final CheckoutButton submitButton;

        /**
         * The lookup is confined to the card_form_submit container, so a view with
         * checkout_submit_button elsewhere on the screen is not picked up.
         */
        SubmitContainer(View root) {
            super(root);
            submitButton = root.findViewById(R.id.checkout_submit_button);
        }
    }

    private CardFormBinding(View root) {
        super(root);
        header = g_2.bind(root.findViewById(R.id.card_form_header));
        cardImage = j_2.bind(root.findViewById(R.id.card_form_image));
        maskedNumber = root.findViewById(R.id.card_form_masked_number);
        expiryLayout = root.findViewById(R.id.card_form_expiry_layout);
        expiryText = root.findViewById(R.id.card_form_expiry);
        messageContainer = root.findViewById(R.id.card_form_message);
        messageText = root.findViewById(R.id.card_form_message_text);
        cvvLayout = root.findViewById(R.id.card_form_cvv_layout);
        cvvInput = root.findViewById(R.id.card_form_cvv);
        monthPicker = new MonthPicker(root.findViewById(R.id.card_form_months));
        submitContainer = new SubmitContainer(root.findViewById(R.id.card_form_submit));
    }

    /**
     * As in CardEntryBinding, pass attachToParent false to keep the layout's own view as the
     * binding root; with true, LayoutInflater returns the parent instead.
     */
    public static CardFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CardFormBinding(inflater.inflate(R.layout.checkout_card_form, parent, attachToParent));
    }
}
