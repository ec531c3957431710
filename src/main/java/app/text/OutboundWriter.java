package app.text;

import java.util.Hashtable;
import java.util.Vector;

public class OutboundWriter extends BaseConfig {
    public long streamId = 0;
    public long limit = 0;

    public boolean closed = false;
    public int lastWriteCount = 0;
    public int totalWritten = 0;
    public boolean wroteData = false;
    public boolean shortWrite = false;
    public boolean aborted = false;
    public boolean finReceived = false;
    public boolean finalChunk = false;

    // Body bytes queued by write() that still count against the budget.
    public CipherState pendingBuffer = new CipherState();
    // Queued frames whose payloads also count against the budget.
    public Vector pendingFrames = new Vector();
    // Low two bits of the stream id.
    public int mode = 0;
    public LogWriter connection;
    public ChildMeter sink = null;
    public SegmentBuffer slotTable = new SegmentBuffer();
    public long sendOffset = 0;

    public Hashtable headers = new Hashtable();


    public OutboundWriter() {
        connection = null;
    }

    public OutboundWriter(LogWriter connection, long id) {
        mode = (int) (3L & id);
        streamId = id;
        this.connection = connection;

        // Modes 0 and 1 start with their own initial window; all others use the default.
        BaseLimits initialLimits = connection.getSettings().snapshot();
        long initialWindow = initialLimits.defaultWindow;
        if (mode == 0 || mode == 1) {
            initialWindow = (mode == 0)
                    ? initialLimits.zeroWindow : initialLimits.oneWindow;
        }
        this.sink = new ChildMeter(
                connection, streamId, connection.getInitialStreamWindow(), connection.getMaxStreamWindow(), initialWindow);
    }

    /**
     * Queues as many of the len bytes at buf[off] as the current budget allows.
     * Throws if not all of them fit.
     */
    public int write(byte[] buf, int off, int len, boolean isThisWrite) {
        if (closed) {
            throw new ProtocolException(
                null, 1003,
                StringDecoder.unscrambleString("", 172, 31, 51));
        }
        if (aborted) {
            throw new ProtocolException(
                null, 1003,
                StringDecoder.unscrambleString("", 203, 37, 54));
        }

        lastWriteCount = (int) Math.min(len, writableBytes());
        if (lastWriteCount > 0) {
            CipherState buffer = pendingBuffer;
            CipherState.Chunk chunk = buffer.new Chunk();
            byte[] slice = new byte[lastWriteCount];
            System.arraycopy(buf, off, chunk.data = slice, 0, lastWriteCount);
            // Append the chunk to the buffer's list
            DoublyLinkedList list = buffer.workBuffer;
            DoublyLinkedList.Node last = list.tail;
            if (last == null) {
                list.tail = list.head = list.new Node(chunk);
            } else {
                list.insertAfter(last, chunk);
            }
            buffer.pending += lastWriteCount;
        }

        totalWritten += lastWriteCount;
        if (lastWriteCount < len) {
            // Partial write -- not everything fit into the budget
            shortWrite = (connection.initialStreamWindow == 0);
            throw new ProtocolException(
                null, 135,
                StringDecoder.unscrambleString("", 0, 22, 114));
        }

        wroteData = true;
        finalChunk = isThisWrite;
        return lastWriteCount;
    }

    public byte[] handleFrame(DataBlock block) {
        wroteData = true;
        finReceived = block.isFin();

        long span = block.hasOffset() ? block.streamOffset : 0;
        int status;
        status = slotTable.insert(
            span,
            block.payload);
        switch (status) {
        case -1:
            connection.logMessage3(
                StringDecoder.unscrambleString("",
                22, 45, 28) + block.streamId
                + StringDecoder.unscrambleString("",
                67, 10, 38) + span
                + StringDecoder.unscrambleString("",
                77, 19, 95) + slotTable.position);
            break;

        case 1:
            connection.logMessage3(
                StringDecoder.unscrambleString("",
                96, 47, 69) + block.streamId
                + StringDecoder.unscrambleString("",
                143, 10, 110) + span
                + StringDecoder.unscrambleString("",
                153, 19, 81) + slotTable.position);
        }

        return slotTable.data;
    }

    public boolean hasPending() {
        return pendingBuffer.pending > 0 || pendingFrames.size() > 0;
    }

    // Dynamic window based on current conditions: child window budget, buffer space, connection budget
    public long writableBytes() {
        long childAvail = sink.getCredit();

        // Check buffer space (1 MB limit)
        int windowAvail = 1048576 - totalWritten;

        // Check connection body budget
        long timeoutAvail;
        if (connection.streamDataAllowed) {
            StatsTracker limits = connection.budget;
            long remaining = limits.timeout - limits.count;
            long bytesBudget = connection.rateBudget.getCredit();
            timeoutAvail = Math.min(remaining, bytesBudget);
        } else {
            // No budget available: nothing may be written.
            timeoutAvail = 0;
        }

        // Account for bytes that are already queued
        int pending = this.pendingBuffer.pending;
        if (this.pendingFrames.size() > 0) {
            for (int i = 0; i < this.pendingFrames.size(); i++) {
                pending += ((DataBlock)this.pendingFrames.get(i)).payload.length;
            }
        }
        long raw = Math.min(childAvail, timeoutAvail) - pending;
        return Math.max(Math.min(raw, windowAvail), 0L);
    }

    // the stream's bytes received in order (LogWriter)
    public ByteBuilder2 received = new ByteBuilder2();
}
