package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/** Android-compatible creator of reference caps. */
public final class ReferenceCapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = ParcelReader.readObjectEnd(parcel);
        int type = 0;
        Float bitmapRefWidth = null;
        while (parcel.dataPosition() < parcelableSize) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 2 is the type and 3 the reference width; any other id is skipped, so extra
            // fields are tolerated.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    bitmapRefWidth = ParcelReader.readFloatObject(parcel, header);
                }
            } else {
                type = ParcelReader.readInt(parcel, header);
            }
        }
        // Absent fields stay at type 0 and a null width.
        ParcelReader.checkEnd(parcel, parcelableSize);
        return new ReferenceCap(type, bitmapRefWidth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ReferenceCap[size];
    }
}
