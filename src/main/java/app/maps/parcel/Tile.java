/*
 * A tile of width, height and image bytes, written as safe-parcel fields 2, 3 and 4, which
 * TileCreator reads back.
 */
package app.maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/** Parcelable tile with width, height and data. */
public final class Tile extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Tile> CREATOR = new TileCreator();

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        // Stores the caller's array itself, so later changes to that array show in the tile.
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)  {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, width);
        SafeParcelWriter.writeInt(parcel, 3, height);
        // A null data array reads back as null.
        SafeParcelWriter.writeByteArray(parcel, 4, data, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
