/*
 * Splits a byte array into a Vector of tagged records. Each record starts with one tag byte that
 * picks the subclass, and that subclass's read then takes its body from the same shared reader.
 * Subclasses override read and write, and size measures any record by writing it. The base class
 * reads and writes nothing.
 */
package app.text;

import java.util.Vector;

public class Atom {
    /**
     * Holds the tag byte; it stays -1 until parse assigns it after construction, which replaces
     * any value a constructor stored.
     */
    public int type = -1;

    public static Vector parse(byte[] data) {
        Vector atoms = new Vector();
        ReadResultImpl reader = new ReadResultImpl(data);
        // Each pass consumes at least the tag byte, so the loop always ends once the reader is
        // drained.
        while (reader.remaining() > 0) {
            // readByte yields a signed byte, so tags of 128 and above arrive negative and fall to
            // the default case.
            byte type = reader.readByte();
            Atom atom;
            switch (type) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    atom = new DataBlock();
                    break;
                case 18:
                case 19:
                    atom = new TaggedLong();
                    break;
                case 22:
                case 23:
                    atom = new LongField();
                    break;
                case 0:
                    atom = new ZeroRun();
                    break;
                case 2:
                case 3:
                    atom = new OffsetTable();
                    break;
                case 28:
                    // Tags 28 and 29 share one class, which also gets the tag through its
                    // constructor.
                    atom = new DataPacket2(type);
                    break;
                case 29:
                    atom = new DataPacket2(type);
                    break;
                case 6:
                    atom = new DataPacket();
                    break;
                case 7:
                    atom = new ByteArrayValue();
                    break;
                case 16:
                    atom = new LongValue();
                    break;
                case 17:
                    atom = new LongPair();
                    break;
                case 20:
                    atom = new LongValue2();
                    break;
                case 21:
                    atom = new LongPair2();
                    break;
                case 5:
                    atom = new LongPair3();
                    break;
                case 4:
                    atom = new LongTriple();
                    break;
                case 1:
                    atom = new ChangeCipherSpecMessage();
                    break;
                case 30:
                    atom = new FrameEnd();
                    break;
                case 24:
                    atom = new PayloadRecord();
                    break;
                case 25:
                    atom = new LongRecord2();
                    break;
                case 26:
                    atom = new ByteBlob();
                    break;
                case 27:
                    atom = new RawDataBlock();
                    break;
                default:
                    // An unknown tag gets a base Atom whose read consumes nothing, so the very
                    // next byte is taken as the following record's tag.
                    atom = new Atom();
                    break;
            }
            // The tag is stored before read runs, so read can already see it.
            atom.type = type;
            atom.read(reader);
            atoms.add(atom);
        }
        return atoms;
    }

    public int size() {
        // Size comes from encoding into a fresh scratch buffer and taking its limit, so each call
        // costs a full write.
        ReadResultImpl writer = new ReadResultImpl();
        write(writer);
        return writer.limit;
    }

    public void write(ReadResultImpl codec) {}

    public void read(ReadResultImpl codec) {}

    public boolean isNotOffsetTable() {
        // True for every atom except OffsetTable instances, including subclasses of OffsetTable.
        return !(this instanceof OffsetTable);
    }

    // PADDING and CONNECTION_CLOSE override these two; no frame is read or written differently for them.
    public boolean isFixedSize() {
        return true;
    }

    public boolean isEmpty() {
        return true;
    }
}
