/*
 * Rebuilds LatLngBounds from a safe parcel, reading field 2 as the southwest corner and field 3 as
 * the northeast, each through LatLng.CREATOR.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Android-compatible creator of latitude longitude bounds. */
public final class LatLngBoundsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        LatLng southwest = null;
        LatLng northeast = null;
        // Fields may come in any order: each header's id picks the slot, and unknown ids are
        // skipped.
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    northeast = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                }
            } else {
                southwest = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
            }
        }
        // Throws unless reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        // A corner missing from the parcel is passed as null.
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Sizes a typed array for Parcel's array reads; its elements start null.
     */
    @Override
    public final Object[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
