package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Constructs a {@code Feature} (name and version) from a {@code Parcel}. */
public final class ConnectionInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults are used for absent fields, so the timeout stays -1 unless field 3 is
    // present.
    long timeout = -1;
    String name = null;
    int version = 0;
    // Fields are read by id until the position reaches the limit, and unknown ids go to the
    // default branch.
    while (parcel.dataPosition() < validate) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          name = SafeParcelReader.createString(parcel, param);
          break;
        case 2:
          version = SafeParcelReader.readInt(parcel, param);
          break;
        case 3:
          timeout = SafeParcelReader.readLong(parcel, param);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, param);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, validate);
    return new Feature(name, version, timeout);
  }

  @Override
  public final Object[] newArray(int i) {
    return new Feature[i];
  }
}
