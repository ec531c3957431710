/*
 * Rebuilds a LatLng from a safe parcel, with field 2 as latitude and field 3 as longitude, both
 * doubles.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Android-compatible creator of latitude longitude points. */
public final class LatLngCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // A coordinate missing from the parcel stays 0.0, so an empty object yields the point 0.0,
        // 0.0.
        double latitude = 0.0;
        double longitude = 0.0;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Ids other than 2 and 3 are skipped rather than rejected.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    longitude = SafeParcelReader.readDouble(parcel, header);
                }
            } else {
                latitude = SafeParcelReader.readDouble(parcel, header);
            }
        }
        // Throws unless reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLng[size];
    }
}
