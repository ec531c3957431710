package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

/** Constructs a {@code ConnectionInfo} from a {@code Parcel}. */
public final class ConnectionInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = k2.b_2.x(parcel);
    // These defaults are used for absent fields, so the timeout stays -1 unless field 3 is
    // present.
    long timeout = -1;
    String name = null;
    int version = 0;
    // Fields are read by id until the position reaches the limit, and unknown ids go to the
    // default branch.
    while (parcel.dataPosition() < validate) {
      int param = k2.b_2.q(parcel);
      switch (k2.b_2.l(param)) {
        case 1:
          name = k2.b_2.f(parcel, param);
          break;
        case 2:
          version = k2.b_2.s(parcel, param);
          break;
        case 3:
          timeout = k2.b_2.t(parcel, param);
          break;
        default:
          k2.b_2.w(parcel, param);
          break;
      }
    }
    k2.b_2.k(parcel, validate);
    return new ConnectionInfo(name, version, timeout);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ConnectionInfo[i];
  }
}
