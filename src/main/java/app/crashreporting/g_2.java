package app.crashreporting;

import android.util.Log;

/** The crash-reporting log: one shared instance that writes to logcat under one tag. */
public final class g_2 {

  private static final g_2 LOGGER = new g_2("CrashReporting");

  private final String tag;

  private g_2(String tag) {
    this.tag = tag;
  }

  public static g_2 f() {
    return LOGGER;
  }

  /** Debug message. */
  public void b(String message) {
    Log.d(tag, message);
  }

  /** Verbose message. */
  public void i(String message) {
    Log.v(tag, message);
  }

  /** Warning. */
  public void k(String message) {
    Log.w(tag, message);
  }
}
