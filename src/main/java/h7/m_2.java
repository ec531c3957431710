/*
 * c inflates the checkout details layout, and the constructor looks up three inputs, two of which
 * sit in input layouts. The header, the submit area and the logo are each bound through their own
 * binding. Those bindings search only under their section's view, so their ids must lie inside
 * that section.
 */
package h7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;

import app.resources.R;

/**
 * Binding of layout checkout_details: fields b, d, i (b in layout c, d in layout e), header f,
 * submit area g, logo h.
 */
public final class m_2 extends e1.RootBinding {
    public final EditText b;
    public final TextInputLayout c;
    public final EditText d;
    public final TextInputLayout e;
    public final g_2 f;
    public final Submit g;
    public final j_2 h;
    public final EditText i;

    /** Binding of layout checkout_submit: submit button c. */
    public static final class Submit {
        public final CheckoutButton c;

        Submit(View root) {
            c = root.findViewById(R.id.checkout_submit_button);
        }
    }

    private m_2(View root) {
        super(root);
        b = root.findViewById(R.id.details_first);
        c = root.findViewById(R.id.details_first_layout);
        d = root.findViewById(R.id.details_second);
        e = root.findViewById(R.id.details_second_layout);
        f = g_2.bind(root.findViewById(R.id.details_header));
        // Searches only under the details_submit view.
        g = new Submit(root.findViewById(R.id.details_submit));
        h = j_2.bind(root.findViewById(R.id.details_logo));
        i = root.findViewById(R.id.details_third);
    }

    /**
     * As LayoutInflater does, attachToParent true adds the layout to parent and returns parent,
     * which then becomes the root.
     */
    public static m_2 c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new m_2(inflater.inflate(R.layout.checkout_details, parent, attachToParent));
    }
}
