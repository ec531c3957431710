/*
 * Stands in for a native crash reporter that arrives later through a Deferred. The constructor
 * registers a callback that stores the provided reporter in an AtomicReference. Until then the
 * query methods answer as if nothing exists: native support is unavailable, no session exists, and
 * the file set's getters all return null. openSession is not dropped before the reporter arrives;
 * it is queued on the Deferred and runs against the provider once available.
 */
package app.crashreporting;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.crashreporting.g_2;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import o4.f0_2;
import o4.g0_2;

/**
 * Forwards calls to the native crash reporter once the deferred provider makes it available.
 */
public final class DeferredNativeBridge implements NativeCrashReporter {

  /**
   * A single shared instance, returned for every session id while no delegate is set.
   */
  private static final NativeSessionFiles NO_FILES = new NoOpNativeFiles();
  private final Deferred<NativeCrashReporter> deferredProvider;
  /**
   * Null until onDelegateReady runs. Each method reads it once into a local, so a single call sees
   * one consistent value.
   */
  private final AtomicReference<NativeCrashReporter> delegate =
      new AtomicReference<>(null);

  public DeferredNativeBridge(Deferred<NativeCrashReporter> deferred) {
    this.deferredProvider = deferred;
    deferred.whenAvailable(this::onDelegateReady);
  }

  private void onDelegateReady(Provider provider) {
    g_2.f().b("Crashlytics native component now available.");
    delegate.set((NativeCrashReporter) provider.get());
  }

  private static void openSessionWhenReady(
      String sessionId,
      String generator,
      long startedAt,
      g0_2 dataCollection,
      Provider provider) {
    NativeCrashReporter reporter = (NativeCrashReporter) provider.get();
    reporter.openSession(sessionId, generator, startedAt, dataCollection);
  }

  @Override
  public NativeSessionFiles getFilesForSession(String sessionId) {
    NativeCrashReporter d = delegate.get();
    return d == null ? NO_FILES : d.getFilesForSession(sessionId);
  }

  @Override
  public boolean isNativeAvailable() {
    NativeCrashReporter d = delegate.get();
    return d != null && d.isNativeAvailable();
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeCrashReporter d = delegate.get();
    return d != null && d.hasSession(sessionId);
  }

  @Override
  public void openSession(
      String sessionId, String generator, long startedAt, g0_2 dataCollection) {
    g_2.f().i("Deferring native open session: " + sessionId);
    // Each call registers its own callback, so repeated calls for the same id each run openSession
    // on the reporter once it becomes available.
    deferredProvider.whenAvailable(
        (provider) -> openSessionWhenReady(sessionId, generator, startedAt, dataCollection, provider));
  }

  private static final class NoOpNativeFiles implements NativeSessionFiles {

    @Override
    public File getCrashFile() {
      return null;
    }

    @Override
    public File getMetadataFile() {
      return null;
    }

    @Override
    public File getSessionFile() {
      return null;
    }

    @Override
    public f0_2.a_2 getStatsLog() {
      return null;
    }

    @Override
    public File getEventFile() {
      return null;
    }

    @Override
    public File getInternalFile() {
      return null;
    }

    @Override
    public File getAncillaryFile() {
      return null;
    }
  }
}
