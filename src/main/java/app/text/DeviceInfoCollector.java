/*
 * Gathers the device values for a session into a caller-supplied list. The values come from the
 * platform's Build fields, the default Locale and TimeZone, the display metrics of context, and
 * the sessionId and version given at construction. collect adds them in a fixed order, and add
 * decides for each one whether its value is kept or withheld.
 */
package app.text;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device data of a session (EMV device parameters C001 to C008, the app's SDK id and version); a
 * parameter whose lower-cased id is in normalizedNames is recorded without its value.
 */
public class DeviceInfoCollector {
    public final Context context;
    public final ScanConfig config;
    public final String sessionId;
    public final String version;
    public List<String> normalizedNames;

    public DeviceInfoCollector(Context context, ScanConfig config, String sessionId, String version) {
        this.context = context;
        this.config = config;
        this.sessionId = sessionId;
        this.version = version;
    }

    /**
     * Appends nine records in the order shown. The screen size is width by height in pixels, for
     * example "1080x2400". C004 is passed as a boxed Integer, not as text.
     */
    public void collect(List<SessionRecord> records) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        add(records, "C001", "Android");
        add(records, "C002", Build.MANUFACTURER + "||" + Build.MODEL);
        add(records, "C003", "Android " + Build.VERSION.RELEASE);
        add(records, "C004", Build.VERSION.SDK_INT);
        add(records, "C005", Locale.getDefault().toLanguageTag());
        add(records, "C006", TimeZone.getDefault().getID());
        add(records, "C008", metrics.widthPixels + "x" + metrics.heightPixels);
        add(records, "SDKAppID", sessionId);
        add(records, "SDKVersion", version);
    }

    public void add(List<SessionRecord> records, String name, Object value) {
        // The id is lower-cased with Locale.ROOT before the lookup, so "C005" is matched as "c005"
        // and normalizedNames must hold lower-case ids. When normalizedNames is null, every value
        // is kept.
        boolean left = normalizedNames != null && normalizedNames.contains(name.toLowerCase(Locale.ROOT));
        // A withheld value still yields a record with the same name and a null value, so the list
        // always gains exactly one entry per call.
        records.add(left ? new SessionRecord(name, null, 1, 1) : new SessionRecord(name, value, 1, 0));
    }
}
