package app.maps.parcel;

import com.google.android.gms.common.internal.Preconditions;

import wrapper.ObjectWrapper;

/** Holds the object wrapper behind a bitmap descriptor. */
public final class BitmapDescriptorWrapper {

    private final ObjectWrapper wrapper;

    public BitmapDescriptorWrapper(ObjectWrapper wrapper) {
        // Rejects a null wrapper here, so getWrapper never returns null.
        this.wrapper = Preconditions.checkNotNull(wrapper);
    }

    public final ObjectWrapper getWrapper() {
        return wrapper;
    }
}
