package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Constructs a {@code Feature} (name and version) from a {@code Parcel}. */
public final class ConnectionInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults are used for absent fields, so the version stays -1 unless field 3 is
    // present.
    long version = -1;
    String name = null;
    int oldVersion = 0;
    // Fields are read by id until the position reaches the limit, and unknown ids go to the
    // default branch.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          oldVersion = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          version = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new Feature(name, oldVersion, version);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Feature[size];
  }
}
