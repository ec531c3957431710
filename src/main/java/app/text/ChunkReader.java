/*
 * Parses a run of frames from a byte array and can resume across calls. readContent asks the
 * subclass's newFrame for each frame, feeds it bytes, and adds up the bytes each finished frame
 * used. It stops at two zero bytes when indefinite is set, and otherwise once that total reaches
 * length.
 */
package app.text;

import java.util.Vector;

// Reading (and parsing) from stream of Frames (chunks)
public abstract class ChunkReader extends BaseCodec {

        public abstract BaseCodec newFrame();

        public BaseCodec frameAt(int idx) {
            return (BaseCodec) frames.get(idx);
        }

        public ChunkReader() {
            offset = 49;
        }

        public int consumed = 0;
        public Vector frames = new Vector();

        @Override
        public int readContent(byte[] data, int fromIdx) {
            // Keeps the last frame while it is unfinished, so a later call with more data resumes
            // that frame rather than starting a new one.
            while (!complete) {
                BaseCodec frame;
                int frameCount = frames.size();
                if (frameCount > 0) {
                    if (frameAt(frameCount - 1).complete) {
                        frame = newFrame();
                        frames.add(frame);
                    } else {
                        frame = frameAt(frameCount - 1);
                    }
                } else {
                    frame = newFrame();
                    frames.add(frame);
                }
                frame.checkTag = false;
                fromIdx = frame.readValue(data, fromIdx);
                if (frame.complete) {
                    frame.offset = frame.tag;
                    // With length 10 and frames of header 2 and length 3, two frames give a total
                    // of 10 and complete the reader.
                    consumed += (frame.headerSize + frame.length);
                    if (indefinite) {
                        // end-of-contents marker: two zero bytes
                        if (data.length > fromIdx + 1 && (data[fromIdx] & 0xff) == 0 &&
                                readUnsignedByte(data, fromIdx + 1) == 0) {
                            complete = true;
                            fromIdx += 2;
                        }
                    } else {
                        if (consumed >= length) {
                            complete = true;
                        }
                    }
                } else {
                    // Out of data mid-frame: the partial frame stays in frames for the next call.
                    return fromIdx;
                }
            }
            return fromIdx;
        }

    }
