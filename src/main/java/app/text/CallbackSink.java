/*
 * Listener contract for numbered errors, warnings and info messages, source-location reports, raw
 * data writes and a final completion call.
 */
package app.text;

public interface CallbackSink extends SslListener {
  public abstract void reportError(int number, String message);

  public abstract void reportLocation(String sourcePath, int line, String message);

  public abstract void writeData(byte[] bytes, boolean b);

  public abstract void reportWarning(int number, String message);

  public abstract void finish();

  public abstract void reportInfo(int number, String message);
}
