/*
 * Reads a Cap back from a safe parcel: field 2 is the type, 3 the descriptor binder and 4 the
 * reference width, matching Cap.writeToParcel.
 */
package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Android-compatible creator of line caps. */
public final class CapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Used as the position where the object's data ends; the loop reads fields until
        // dataPosition reaches it.
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        IBinder bitmapDescriptorFactoryBinder = null;
        Float bitmapRefWidth = null;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Unknown ids are skipped, so extra fields don't stop the read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        bitmapRefWidth = SafeParcelReader.readFloatObject(parcel, header);
                    }
                } else {
                    bitmapDescriptorFactoryBinder = SafeParcelReader.readIBinder(parcel, header);
                }
            } else {
                type = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        // Absent fields keep their defaults, type 0 and null, and a type 3 without binder or width
        // makes Cap's constructor throw.
        return new Cap(type, bitmapDescriptorFactoryBinder, bitmapRefWidth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Cap[size];
    }
}
