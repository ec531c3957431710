package app.availability;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/** Constructs a {@code Status} from a {@code Parcel}. */
public final class StatusCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // The loop below reads fields until the parcel position reaches the value returned here.
    int validate = k2.b_2.x(parcel);
    // A field that is absent from the parcel keeps its default here.
    int code = 0;
    String statusMessage = null;
    PendingIntent resolution = null;
    int versionCode = 0;
    while (parcel.dataPosition() < validate) {
      int param = k2.b_2.q(parcel);
      // Fields may come in any order, and each one is matched by its id.
      switch (k2.b_2.l(param)) {
        case 1:
          versionCode = k2.b_2.s(parcel, param);
          break;
        case 2:
          code = k2.b_2.s(parcel, param);
          break;
        case 3:
          resolution = k2.b_2.e(parcel, param, PendingIntent.CREATOR);
          break;
        case 4:
          statusMessage = k2.b_2.f(parcel, param);
          break;
        // An id with no case goes to this branch instead of failing, so later fields are still
        // read.
        default:
          k2.b_2.w(parcel, param);
          break;
      }
    }
    k2.b_2.k(parcel, validate);
    return new Status(versionCode, code, resolution, statusMessage);
  }

  @Override
  public final Object[] newArray(int i) {
    return new Status[i];
  }
}
