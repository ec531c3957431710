/*
 * Inflates checkout_card_entry and looks up each of its views once, in the constructor, keeping
 * them in final fields for CardEntryFragment. The header and the logo are wrapped by the bind
 * methods of their own binding types.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;

import app.resources.R;

import h7.g_2;
import h7.j_2;

/** Binding of layout checkout_card_entry, the form for a new card. */
public final class CardEntryBinding extends e1.RootBinding {
    public final g_2 header;
    public final j_2 logo;
    public final TextView brands;
    public final EditText number;
    public final EditText holder;
    public final EditText expiry;
    public final EditText cvv;
    public final EditText countryCode;
    public final EditText phone;
    public final Spinner installments;
    public final CheckBox remember;
    public final Button pick;
    public final CheckoutButton submit;

    private CardEntryBinding(View root) {
        super(root);
        header = g_2.bind(root.findViewById(R.id.card_entry_header));
        logo = j_2.bind(root.findViewById(R.id.card_entry_logo));
        brands = root.findViewById(R.id.card_entry_brands);
        number = root.findViewById(R.id.card_entry_number);
        holder = root.findViewById(R.id.card_entry_holder);
        expiry = root.findViewById(R.id.card_entry_expiry);
        cvv = root.findViewById(R.id.card_entry_cvv);
        countryCode = root.findViewById(R.id.card_entry_country_code);
        phone = root.findViewById(R.id.card_entry_phone);
        installments = root.findViewById(R.id.card_entry_installments);
        remember = root.findViewById(R.id.card_entry_remember);
        pick = root.findViewById(R.id.card_entry_pick);
        // The submit button is found by the shared checkout_submit_button id, the same one that
        // CardFormBinding's SubmitContainer looks for.
        submit = root.findViewById(R.id.checkout_submit_button);
    }

    /**
     * With attachToParent true and a parent given, LayoutInflater returns the parent, so the
     * binding's root would be the parent. CardEntryFragment passes false to get the layout's own
     * root.
     */
    public static CardEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CardEntryBinding(inflater.inflate(R.layout.checkout_card_entry, parent, attachToParent));
    }
}
