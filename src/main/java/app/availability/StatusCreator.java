/*
 * Rebuilds a ConnectionResult from a safe-parcel Parcel by reading field headers until the end
 * offset taken from the object header. Each field is dispatched on its field id: 1 version code, 2
 * status code, 3 PendingIntent resolution, 4 message. Any other id is skipped, so it does not stop
 * parsing. ensureAtEnd then checks that reading stopped exactly at that offset.
 */
package app.availability;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Constructs a status (a {@code ConnectionResult}) from a {@code Parcel}. */
public final class StatusCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // end is an absolute data position, not a length, so the loop compares it against
    // dataPosition.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults stand for absent fields: code 0 and a null message and resolution.
    int code = 0;
    String statusMessage = null;
    PendingIntent resolution = null;
    int versionCode = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          code = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          resolution = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case 4:
          statusMessage = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The public constructor sets the class's own version code, so the one read is not passed on.
    return new ConnectionResult(code, resolution, statusMessage);
  }

  @Override
  public final Object[] newArray(int size) {
    // Returns an array of the given size with every slot null.
    return new ConnectionResult[size];
  }
}
