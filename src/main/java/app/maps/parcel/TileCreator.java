/*
 * Rebuilds a Tile from a safe parcel, taking field 2 as width, 3 as height and 4 as the byte data,
 * in whatever order they appear.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Android-compatible creator of tiles. */
public final class TileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned position marks the object's end and bounds the field loop below.
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        int width = 0;
        byte[] data = null;
        int height = 0;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Unknown ids are skipped, so extra fields don't stop the read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        data = SafeParcelReader.createByteArray(parcel, header);
                    }
                } else {
                    height = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                width = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        // Missing width or height stays 0, and missing data stays null.
        return new Tile(width, height, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Tile[size];
    }
}
