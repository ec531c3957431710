package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import safeparcel.ParcelReader;

/** Android-compatible creator of latitude longitude bounds. */
public final class LatLngBoundsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = ParcelReader.readObjectEnd(parcel);
        LatLng southwest = null;
        LatLng northeast = null;
        while (parcel.dataPosition() < parcelableSize) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 2 is the southwest corner and 3 the northeast corner, each a nested LatLng
            // read through LatLng.CREATOR. Other ids are skipped.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    northeast = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                }
            } else {
                southwest = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
            }
        }
        ParcelReader.checkEnd(parcel, parcelableSize);
        // A corner whose field is absent stays null and is passed to LatLngBounds as it is.
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
