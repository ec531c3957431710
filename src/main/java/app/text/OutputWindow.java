package app.text;

/**
 * The inflater's output ring: the last size bytes decoded (the window that back references copy from). writePos is
 * where the next byte goes; available counts the bytes decoded and not yet handed out.
 */
public class OutputWindow {
    public byte[] buffer;
    public int size;
    public int mask;
    public int writePos;
    public int available;

    // size must be a power of 2
    public OutputWindow(int size) {
        this.size = size;
        this.mask = size - 1;
        this.buffer = new byte[size];
    }

    // Copies up to len raw bytes of a stored block from in into the ring, as far as the free space goes.
    public int readStored(BitReader in, int len) {
        int copied = 0;
        while (copied < len && available < size) {
            int part = Math.min(Math.min(len - copied, size - available), size - writePos);
            int got = in.readBytes(buffer, writePos, part);
            if (got <= 0) {
                break;
            }
            writePos = (writePos + got) & mask;
            available += got;
            copied += got;
        }
        return copied;
    }
}
