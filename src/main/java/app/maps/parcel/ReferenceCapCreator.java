/*
 * Rebuilds a ReferenceCap from a safe parcel: field 2 is the type and field 3 the reference width.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Android-compatible creator of reference caps. */
public final class ReferenceCapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        Float bitmapRefWidth = null;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // Unlike CapCreator, id 3 here holds the width, not a binder, so this reader
                    // carries no bitmap descriptor.
                    bitmapRefWidth = SafeParcelReader.readFloatObject(parcel, header);
                }
            } else {
                type = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws unless reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        // A missing type stays 0 and a missing width stays null.
        return new ReferenceCap(type, bitmapRefWidth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ReferenceCap[size];
    }
}
