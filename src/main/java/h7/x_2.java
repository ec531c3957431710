package h7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;

/** Binding of layout checkout_empty: header b. */
public final class x_2 implements e1.a_2 {
    private final View root;
    public final g_2 b;

    private x_2(View root) {
        this.root = root;
        b = g_2.bind(root.findViewById(R.id.empty_header));
    }

    public static x_2 c(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new x_2(inflater.inflate(R.layout.checkout_empty, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
