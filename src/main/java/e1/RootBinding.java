package e1;

import android.view.View;

/** A view binding that holds the root of its layout. */
public abstract class RootBinding implements a_2 {
    private final View root;

    protected RootBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
