package h7;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.R;

/** Binding of layout checkout_header: back button b, cancel button c, title d. */
public final class g_2 extends e1.RootBinding {
    public final Button b;
    public final Button c;
    public final TextView d;

    private g_2(View root) {
        super(root);
        b = root.findViewById(R.id.checkout_back);
        c = root.findViewById(R.id.checkout_cancel);
        d = root.findViewById(R.id.checkout_title);
    }

    public static g_2 bind(View root) {
        return new g_2(root);
    }
}
