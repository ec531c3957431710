package app.availability;

import java.lang.ref.WeakReference;

/** Base class for byte values that are computed lazily and cached through a weak reference. */
abstract class CachedBytesValue extends BytesValue {
  private static final WeakReference EMPTY_REF = new WeakReference<>(null);
  /**
   * This starts as an empty reference, so the first getBytes call computes the value.
   */
  private WeakReference cachedBytes = EMPTY_REF;

  CachedBytesValue(byte[] bytes) {
    super(bytes);
  }

  @Override
  final byte[] getBytes() {
    // The lock makes concurrent callers share one computed array. Once garbage collection clears
    // it, the next call computes it again.
    synchronized (this) {
      byte[] bytes = (byte[]) this.cachedBytes.get();
      if (bytes == null) {
        bytes = computeBytes();
        this.cachedBytes = new WeakReference(bytes);
      }
      return bytes;
    }
  }

  protected abstract byte[] computeBytes();
}
