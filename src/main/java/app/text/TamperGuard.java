/*
 * Checks the device and app for debugging, root, emulator and other unsafe conditions selected by
 * a bitmask. Each finding is recorded in a static flags field and reported through AppLogger. If
 * the emulator, debugger or unsafe-environment bit is set, the caller blocks until a CrashTrigger
 * thread finishes.
 */
package app.text;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.provider.Settings;

public class TamperGuard {
    /**
     * Findings add up across calls and are never cleared, so a finding is reported again on every
     * later call.
     */
    public static int flags;

    public static void checkEnvironment(int poll) {
        AppLogger engine = AppLogger.INSTANCE;
        // Zero means check everything
        if (poll == 0) poll = -1;
        Context context = engine.context;
        boolean isTampered = false;
        if ((poll & 0x02) > 0) {
            boolean isDebuggable = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
            boolean isDebuggable2 = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDebuggable || isDebuggable2) {
                flags |= 0x02;
            }
        }

        // The root check runs at most until it first succeeds.
        if ((poll & 0x10) > 0 && (flags & 0x10) == 0 && SecurityChecks.isRooted(context, false)) {
            flags |= 0x10;
        }

        // Only the first matching check of these three runs per call; for example, once an
        // emulator is detected, the debugger is not checked on that call.
        if ((poll & 0x08) > 0 && SecurityChecks.isEmulator()) {
            flags |= 0x08;
        } else if ((poll & 0x04) > 0 && Debug.isDebuggerConnected()) {
            flags |= 0x04;
        } else if ((poll & 0x01) > 0 && SecurityChecks.isUnsafeEnvironment(context)) {
            flags |= 0x01;
        }

        // ADB or debuggable builds and root are only reported, while the other three findings also
        // mark the environment as tampered.
        if ((flags & 0x02) != 0) engine.reportStatus(1, 7);
        if ((flags & 0x10) != 0) engine.reportStatus(3, 1);
        if ((flags & 0x08) != 0) {
            engine.reportStatus(3, 5);
            isTampered = true;
        }
        if ((flags & 0x04) != 0) {
            engine.reportStatus(2, 6);
            isTampered = true;
        }
        if ((flags & 0x01) != 0) {
            engine.reportStatus(3, 4);
            isTampered = true;
        }

        if (isTampered) {
            Thread trigger = new Thread(new CrashTrigger());
            trigger.start();
            // The caller polls once a second until the thread ends, and an interrupt does not end
            // the wait.
            while (trigger.isAlive()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {}
            }
        }
    }
}
