package app.text;

/** Helpers of the certificate wrapper Packet2. */
public class ArmorUtils {
    // Keeps data in the store.
    public static void attach(ByteStore store, byte[] data) {
        store.data = data == null ? LineConstants.EMPTY_BYTES : data;
    }
}
