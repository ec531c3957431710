/*
 * Rejects a null wrapper at construction, so Cap can call getWrapper().asBinder() on any
 * descriptor it holds.
 */
package app.maps.parcel;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Holds the object wrapper behind a bitmap descriptor. */
public final class BitmapDescriptorWrapper {

    private final IObjectWrapper wrapper;

    public BitmapDescriptorWrapper(IObjectWrapper wrapper) {
        this.wrapper = Preconditions.checkNotNull(wrapper);
    }

    public final IObjectWrapper getWrapper() {
        return wrapper;
    }
}
