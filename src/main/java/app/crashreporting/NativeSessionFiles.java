package app.crashreporting;

import java.io.File;

import o4.f0_2;

/** The files that the native crash reporter keeps for one session. */
public interface NativeSessionFiles {

  File getCrashFile();

  File getMetadataFile();

  File getSessionFile();

  f0_2.a_2 getStatsLog();

  File getEventFile();

  File getInternalFile();

  File getAncillaryFile();
}
