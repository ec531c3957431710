/*
 * Reorders byte chunks that arrive at arbitrary offsets into one contiguous stream. position is
 * the next expected offset, and chunks ahead of it wait in segments, with the head taken as the
 * earliest. When a chunk lands exactly at position, insert joins it with any pending segments it
 * reaches and exposes the joined bytes in data.
 */
package app.text;

public class SegmentBuffer {
    public class Segment {
        public long offset;
        public byte[] data;

        public Segment(long offset, byte[] data) {
            this.offset = offset;
            this.data = data;
        }
    }

    /**
     * Offset of the first byte not yet delivered; it only grows until reset.
     */
    public long position = 0;
    public SortedEntryList segments = new SortedEntryList();
    public byte[] data = null;

    public int insert(long offset, byte[] data) {
        // Cleared on every call, so data holds bytes only after a call that returns 0.
        this.data = null;
        long dataLength = data.length;

        // Example: with position 10, a chunk at 6 of length 8 is trimmed by 4 bytes to 4 bytes at
        // offset 10, while one at 2 of length 8 returns -1.
        if (offset + dataLength <= position) {
            return -1;
        } else if (offset < position) {
            int overlap = (int) (position - offset);
            offset = position;
            data = ByteUtil.copyRange(data, overlap, (int) (dataLength - overlap));
            dataLength -= overlap;
        }

        if (offset == position) {
            // Write data
            if (!segments.isEmpty()) {
                // check for pending segments
                long firstPendingOffset = ((Segment) segments.list.head.value).offset;
                long nextPosition = offset + dataLength;

                if (firstPendingOffset <= nextPosition) {
                    // add prelimary segments
                    ByteBuilder2 writer = new ByteBuilder2(256);
                    writer.append(data);

                    Segment segment = null;
                    DoublyLinkedList.Node it;
                    for (it = segments.list.head ; it != null ; it = it.next) {
                        segment = (Segment)it.value;

                        // Example: new data covers up to 14 and a pending segment covers 12 to 18;
                        // the overlap is 2, bytes 2 to 6 are appended and nextPosition becomes 18.
                        // A segment ending at or before nextPosition adds nothing.
                        if (nextPosition < segment.offset) {
                            // gap
                            break;
                        } else if (nextPosition >= segment.offset) {
                            byte[] bytes = segment.data;
                            if (nextPosition < ((segment.data == null) ? 0 : segment.data.length) + segment.offset) {
                                int overlap = (int) (nextPosition - segment.offset);
                                writer.append(segment.data, overlap, segment.data.length);
                                nextPosition = segment.offset + ((bytes == null) ? 0 : bytes.length);
                            }
                            // overlap with previous offset, append only new data
                        }
                    }

                    // Purge already written segments
                    if (it != null) {
                        while (segments.list.head != null && segments.list.head != it) {
                            segments.list.remove(segments.list.head);
                        }
                    } else {
                        segments.list.head = null;
                        segments.list.tail = null;
                    }

                    position = nextPosition;
                    this.data = writer.toByteArray();

                    return 0;
                }
            }

            position += dataLength;
            this.data = data;

            return 0;
        } else {
            // Add pending segment
            Segment segment = new Segment(offset, data);
            // A chunk ahead of position is stored whole for a later merge and returns 1 with data
            // left null.
            segments.insert(offset, segment);
            return 1;
        }
    }

    public void reset() {
        position = 0;
        segments.list.head = null;
        segments.list.tail = null;
        data = null;
    }
}
