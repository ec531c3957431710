/*
 * Robolectric tests of the availability helpers. They show that AvailabilityHandler posts a
 * notification for message 1 but not for message 7, that the parcel creators read ConnectionResult
 * and Feature, including a Feature written without field 3, and that CachedBytesValue computes its
 * bytes once. Each test builds its own inputs, so the tests share no state except the application
 * context.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingPlayServicesShowTheirNotificationAndOtherMessagesNone() {
        // a device with the Play Store and without Play services (SERVICE_MISSING, user-resolvable)
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        // The handler is built on the real GoogleApiAvailability instance, so its check runs
        // against the Robolectric device with the package installed above.
        AvailabilityHandler handler = new AvailabilityHandler(GoogleApiAvailability.getInstance(), context);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        handler.sendEmptyMessage(7);
        // Messages are handled on the main looper, so the looper must be idled before the
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Message 7 leaves no notification.
        assertEquals(0, shadowOf(notifications).size());
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 1 posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void statusAndFeatureAreReadFromAParcel() {
        PendingIntent resolution =
                PendingIntent.getActivity(context, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        // The status carries a code, a resolution intent and a message, and all of them must
        // survive the round trip.
        ConnectionResult status = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution, "sign in");
        Parcel parcel = Parcel.obtain();
        status.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 for the creator to read from
        // the start.
        parcel.setDataPosition(0);
        assertEquals(status, new StatusCreator().createFromParcel(parcel));

        parcel = Parcel.obtain();
        new Feature("maps", 7L).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A fully written Feature comes back equal, with the same name and version 7.
        assertEquals(new Feature("maps", 7L), new ConnectionInfoCreator().createFromParcel(parcel));

        // no field 3: the version is the old one from field 2
        parcel = Parcel.obtain();
        // beginObjectHeader returns the header position that finishObjectHeader needs in order to
        // write the object's length.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "wallet", false);
        SafeParcelWriter.writeInt(parcel, 2, 4);
        // Field 9 holds neither the name nor a version, and reading must still give version 4 from
        // field 2.
        SafeParcelWriter.writeInt(parcel, 9, 99);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        assertEquals(4L, ((Feature) new ConnectionInfoCreator().createFromParcel(parcel)).getVersion());
    }

    @Test
    public void cachedBytesAreComputedOnceWhileHeld() {
        int[] computed = {0};
        CachedBytesValue value = new CachedBytesValue(new byte[0]) {
            @Override
            protected byte[] computeBytes() {
                // The counter array lets the anonymous subclass record how many times the bytes
                // are computed.
                computed[0]++;
                return new byte[] {9};
            }
        };
        byte[] first = value.getBytes();
        // assertSame requires the very same array on the second call, and the count shows that
        // computeBytes ran only once for both calls.
        assertSame(first, value.getBytes());
        assertEquals(1, computed[0]);
    }
}
