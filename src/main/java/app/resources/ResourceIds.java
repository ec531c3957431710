package app.resources;

/** Resource id references. */
public final class ResourceIds {

    /**
     * Mirrors the generated R.id.view_id constant for reference elsewhere.
     */
    public static final int viewId = R.id.view_id;
}
