/*
 * Inflates the checkout_empty layout and binds its empty_header view as header b. The static c
 * does the inflating, and the private constructor then looks up and binds the header from the
 * inflated root.
 */
package h7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;

/** Binding of layout checkout_empty: header b. */
public final class x_2 extends e1.RootBinding {
    public final g_2 b;

    private x_2(View root) {
        super(root);
        b = g_2.bind(root.findViewById(R.id.empty_header));
    }

    public static x_2 c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new x_2(inflater.inflate(R.layout.checkout_empty, parent, attachToParent));
    }
}
