package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A cap given by its type and reference width alone, with no bitmap descriptor. */
public class ReferenceCap extends Cap {

    public static final Parcelable.Creator<ReferenceCap> CREATOR = new ReferenceCapCreator();

    private final int type;
    private final Float bitmapRefWidth;

    ReferenceCap(int type, Float bitmapRefWidth) {
        super(type, (IBinder) null, bitmapRefWidth);
        this.type = type;
        this.bitmapRefWidth = bitmapRefWidth;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field ids 2 and 3 are those ReferenceCapCreator reads.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, type);
        SafeParcelWriter.writeFloatObject(out, 3, bitmapRefWidth, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
