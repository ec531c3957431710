/*
 * A parcelable line cap made of a type, an optional bitmap descriptor and an optional reference
 * width. CapCreator rebuilds it through the package-private constructor, which wraps a non-null
 * binder in a BitmapDescriptorWrapper. The private constructor it delegates to requires that type
 * 3 has a descriptor and a positive width. writeToParcel writes the same three fields back.
 */
package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Android-compatible definition of a line cap. */
public class Cap extends AbstractSafeParcelable {

    @SuppressWarnings("unused")
    private static final String TAG = Cap.class.getSimpleName();

    public static final Parcelable.Creator<Cap> CREATOR = new CapCreator();

    private final int type;
    private final BitmapDescriptorWrapper bitmapDescriptor;
    private final Float bitmapRefWidth;

    Cap(int type, IBinder bitmapWrapper, Float bitmapRefWidth) {
        this(
                type,
                bitmapWrapper == null ? null : new BitmapDescriptorWrapper(IObjectWrapper.Stub.asInterface(bitmapWrapper)),
                bitmapRefWidth);
    }

    private Cap(int type, BitmapDescriptorWrapper bitmapDescriptor, Float bitmapRefWidth) {
        // Example: type 3 with a descriptor and width 10f passes, while type 3 with width 0f or
        // null fails. Other types pass with any descriptor and width.
        boolean isValidBitmapRefWidth = bitmapRefWidth != null && bitmapRefWidth > 0;
        boolean valid = true;
        if (type == 3) {
            valid = bitmapDescriptor != null && isValidBitmapRefWidth;
            type = 3;
        }
        // Throws IllegalArgumentException naming all three values when the check fails.
        Preconditions.checkArgument(
                valid,
                String.format(
                        "Invalid Cap: type=%s bitmapDescriptor=%s bitmapRefWidth=%s",
                        type, bitmapDescriptor, bitmapRefWidth));

        this.type = type;
        this.bitmapDescriptor = bitmapDescriptor;
        this.bitmapRefWidth = bitmapRefWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Cap)) {
            return false;
        }

        Cap t = (Cap) o;
        // Descriptor and width compare null-safely through Objects.equal, over the same fields
        // hashCode uses.
        return type == t.type
                && Objects.equal(bitmapDescriptor, t.bitmapDescriptor)
                && Objects.equal(bitmapRefWidth, t.bitmapRefWidth);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, bitmapDescriptor, bitmapRefWidth);
    }

    @Override
    public String toString() {
        // Only the type is shown; the descriptor and width are left out.
        return "[Cap: type="
                + type
                + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field ids 2, 3 and 4 must match those CapCreator reads; beginObjectHeader and finishObjectHeader
        // bracket the written length.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, type);
        // A cap without a descriptor writes a null binder, which CapCreator turns back into a null
        // descriptor.
        SafeParcelWriter.writeIBinder(
                out,
                3,
                bitmapDescriptor == null ? null : bitmapDescriptor.getWrapper().asBinder(),
                false);
        SafeParcelWriter.writeFloatObject(out, 4, bitmapRefWidth, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
