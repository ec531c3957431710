package e1;

import android.view.View;

/** A view binding: the views of one inflated layout, reached through fields, and its root. */
public interface a_2 {
    View getRoot();
}
