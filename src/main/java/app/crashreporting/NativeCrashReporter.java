package app.crashreporting;

import o4.g0_2;

/** The native crash reporter that the crash-reporting component hands in once it is loaded. */
public interface NativeCrashReporter {

  NativeSessionFiles getFilesForSession(String sessionId);

  boolean isNativeAvailable();

  boolean hasSession(String sessionId);

  void openSession(String sessionId, String generator, long startedAt, g0_2 dataCollection);
}
