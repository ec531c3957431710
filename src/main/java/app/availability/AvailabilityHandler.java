package app.availability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zaq;

@SuppressLint("HandlerLeak")
/**
 * Handler that runs the availability check of {@link GoogleApiAvailability} on the current looper,
 * or on the main looper when the current thread has none.
 */
final class AvailabilityHandler extends zaq {
  /** Application context used for the availability check. */
  private final Context context;

  final GoogleApiAvailability availability;

  public AvailabilityHandler(GoogleApiAvailability availability, Context context) {
    // Looper.myLooper() is null on a thread with no prepared looper; falling back to the main
    // looper lets this handler be built from any thread.
    super(
        Looper.myLooper() == null
            ? Looper.getMainLooper()
            : Looper.myLooper());
    this.availability = availability;
    // Keeps only the application context, so the handler never holds a short-lived context such as
    // an activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 1:
        // Shows an error notification when the status is user-recoverable.
        int status = availability.isGooglePlayServicesAvailable(this.context);
        if (availability.isUserResolvableError(status)) {
          availability.showErrorNotification(this.context, status);
        }
        break;
      // Any other message code is only logged and then dropped.
      default:
        Log.w(
            "GoogleApiAvailability",
            new StringBuilder(50)
                .append("Don't know how to handle this message: ")
                .append(message.what)
                .toString());
        break;
    }
  }
}
