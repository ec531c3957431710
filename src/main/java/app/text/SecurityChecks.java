package app.text;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.List;

/** The device checks behind ThreatScanner and TamperGuard: root, emulator, hooking frameworks, listed apps. */
public final class SecurityChecks {

    /** Whether the running app is one of those whose signature is checked (set by ThreatScanner). */
    public static boolean compromised;

    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su"
    };

    public static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate"
    };

    /** An su binary on the device, or (checkTags) a build signed with test keys. */
    public static boolean isRooted(Context context, boolean checkTags) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return checkTags && Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk_gphone");
    }

    /** A hooking framework installed, or its bridge class loaded in this process. */
    public static boolean isUnsafeEnvironment(Context context) {
        for (String name : HOOK_PACKAGES) {
            if (isInstalled(context, name)) return true;
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isCurrentAppListed(Context context, List<String> appList, boolean logging) {
        boolean listed = appList != null && appList.contains(context.getPackageName());
        if (logging) logEvent(context.getPackageName() + (listed ? " is listed" : " is not listed"));
        return listed;
    }

    public static boolean hasInstalledListedPackage(Context context, List<String> packageList) {
        if (packageList != null) {
            for (String name : packageList) {
                if (isInstalled(context, name)) return true;
            }
        }
        return false;
    }

    public static void logEvent(String message) {
        AppLogger.INSTANCE.logSecondary(message);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
