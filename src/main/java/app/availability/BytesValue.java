package app.availability;

/** A value that is known by its bytes; subclasses say how those bytes are had. */
abstract class BytesValue {

  BytesValue(byte[] bytes) {}

  abstract byte[] getBytes();
}
