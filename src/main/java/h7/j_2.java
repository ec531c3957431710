/*
 * Binds the logo area of a checkout screen, looking up its progress bar and image by id under the
 * given root.
 */
package h7;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.resources.R;

/** Binding of layout checkout_logo: progress c, logo image d. */
public final class j_2 extends e1.RootBinding {
    public final ProgressBar c;
    public final ImageView d;

    private j_2(View root) {
        super(root);
        // Nothing checks the lookups, so an id the layout lacks leaves its field null.
        c = root.findViewById(R.id.checkout_logo_progress);
        d = root.findViewById(R.id.checkout_logo_image);
    }

    public static j_2 bind(View root) {
        return new j_2(root);
    }
}
