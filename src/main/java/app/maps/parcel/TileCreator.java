package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/** Android-compatible creator of tiles. */
public final class TileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = ParcelReader.readObjectEnd(parcel);
        int width = 0;
        byte[] data = null;
        int height = 0;
        while (parcel.dataPosition() < parcelableSize) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 2 is the width, 3 the height and 4 the data, matching Tile.writeToParcel;
            // other ids are skipped.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        data = ParcelReader.readByteArray(parcel, header);
                    }
                } else {
                    height = ParcelReader.readInt(parcel, header);
                }
            } else {
                width = ParcelReader.readInt(parcel, header);
            }
        }
        // Absent fields leave width and height at 0 and data null.
        ParcelReader.checkEnd(parcel, parcelableSize);
        return new Tile(width, height, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Tile[size];
    }
}
