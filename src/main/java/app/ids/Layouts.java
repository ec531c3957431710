package app.ids;

/** Layout resources of the checkout screens. */
public final class Layouts {
    /** One line of a spinner. */
    public static final int spinner_item = android.R.layout.simple_spinner_item;

    private Layouts() {
    }
}
