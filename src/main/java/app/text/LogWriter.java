package app.text;

import java.util.Vector;

/**
 * A QUIC connection on the UDP connection it extends: its RTT estimate, flow-control windows, congestion
 * budget, acknowledgement state and streams; the frames waiting in each packet-number space (0 Initial,
 * 1 Handshake, 2 application, whose queue is pending); and the thread (QueueWorker) that sends them.
 * A datagram carries the frames of one space; the frames of received datagrams go to their streams and windows.
 */
public class LogWriter extends UdpConnection {
    public Logger logger;
    public int level = 0;
    public int logLevel = 0;
    public boolean verbose = false;
    public boolean debugEnabled = false;

    // 0: the worker stops; 1: running
    public int runState = 0;
    // 1 to 3: the probe timer of space 0 to 2 has fired
    public int probeTimerFired = 0;
    // the application space has its keys
    public boolean appKeysReady = true;
    // stream data may be sent
    public boolean streamDataAllowed = true;
    // idle timeout and the time of the last datagram sent or received, ms; with keepAlive a PING keeps the connection alive
    public long idleTimeout = 30000;
    public long lastActivity = 0;
    public boolean keepAlive = true;

    // the receive window each stream starts with, and the most it grows to
    public long initialStreamWindow = 65536;
    public long maxStreamWindow = 1048576;

    public Backoff backoff = new Backoff();
    public BaseLimits recvWindow = new BaseLimits();
    public TimedEntry connectionWindow = new TimedEntry(this, 1048576, 16777216);
    public TimedEntry rateBudget = connectionWindow;
    public StatsTracker budget = new StatsTracker(this);
    public BandwidthEstimator acks = new BandwidthEstimator(this);
    public HandleTable streams = new HandleTable(this);
    public Vector[] spaces = {new Vector(), new Vector(), new Vector()};
    public Vector pending = spaces[2];
    public Vector batch = new Vector();
    public Thread worker;

    public LogWriter(Object listener, Object lock) {
        super(listener, lock);
        connectionWindow.target = recvWindow.dataWindow;
        HandleTable table = streams;
        table.ownBidiLimit = table.peerBidiLimit = table.ownUniLimit = table.peerUniLimit = 100;
    }

    // Opens the socket and starts the worker.
    public void start() {
        synchronized (lock) {
            setOpen(true);
            runState = 1;
            worker = new QueueWorker(this);
            worker.setDaemon(daemonThreads);
            worker.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            runState = 0;
            lock.notifyAll();
            setOpen(false);
        }
    }

    public Backoff getBackoff() {
        return backoff;
    }

    public TimedEntry getConnectionWindow() {
        return connectionWindow;
    }

    public BaseLimits getSettings() {
        return recvWindow;
    }

    public long getInitialStreamWindow() {
        return initialStreamWindow;
    }

    public long getMaxStreamWindow() {
        return maxStreamWindow;
    }

    // Queues MAX_STREAM_DATA for a stream, or MAX_DATA for the connection, with the window its meter grants.
    public void queueRequest(boolean forStream, long id) {
        synchronized (lock) {
            OutboundWriter stream = streams.get(id);
            if (forStream && stream != null) {
                pending.add(new LongPair(id, stream.sink.update()));
            } else if (!forStream) {
                pending.add(new LongValue(connectionWindow.update()));
            }
            lock.notifyAll();
        }
    }

    // Turns the bytes that streams have queued into STREAM frames of the application space.
    public void collectPending() {
        java.util.Enumeration e = streams.entries.elements();
        while (e.hasMoreElements()) {
            OutboundWriter stream = (OutboundWriter) e.nextElement();
            CipherState queued = stream.pendingBuffer;
            for (DoublyLinkedList.Node node = queued.workBuffer.head; node != null; node = queued.workBuffer.head) {
                byte[] data = ((CipherState.Chunk) queued.workBuffer.remove(node)).data;
                boolean fin = stream.finalChunk && queued.workBuffer.head == null;
                pending.add(new DataBlock(stream.streamId, stream.sendOffset, data.length, data, fin));
                stream.sendOffset += data.length;
                queued.pending -= data.length;
                stream.sink.addUsage(data.length);
                budget.count += data.length;
            }
        }
    }

    // Past the idle timeout the connection closes.
    public void sweepExpired() {
        if (lastActivity > 0 && System.currentTimeMillis() - lastActivity > idleTimeout) {
            logMessage3("idle timeout");
            runState = 0;
        }
    }

    // Sends the datagrams built so far.
    public void flushDueBatch() {
        while (batch.size() > 0 && state == 2) {
            byte[] datagram = (byte[]) batch.remove(0);
            sendBytes(datagram, 0, datagram.length);
            lastActivity = System.currentTimeMillis();
        }
    }

    // Sends the acknowledgement and frames that a space has waiting; forced, a PING at least. True when sent.
    public boolean tryFlush(int space, boolean force) {
        Vector frames = new Vector();
        OffsetTable ack = acks.buildReport(space, false);
        if (ack != null) {
            frames.add(ack);
        }
        frames.addAll(spaces[space]);
        spaces[space].clear();
        if (frames.isEmpty() && force) {
            frames.add(new ChangeCipherSpecMessage());
        }
        if (frames.isEmpty()) {
            return false;
        }
        enqueue(buildBatch(frames));
        flushDueBatch();
        return true;
    }

    public byte[] buildBatch(Vector frames) {
        ReadResultImpl out = new ReadResultImpl();
        for (int i = 0; i < frames.size(); i++) {
            ((Atom) frames.get(i)).write(out);
        }
        return out.toByteArray();
    }

    public void enqueue(byte[] datagram) {
        batch.add(datagram);
    }

    // A datagram received: its frames go to the streams and windows.
    @Override
    public void send(byte[] data, String host, int port) {
        lastActivity = System.currentTimeMillis();
        Vector frames = Atom.parse(data);
        for (int i = 0; i < frames.size(); i++) {
            Atom frame = (Atom) frames.get(i);
            if (frame instanceof LongValue) {
                connectionWindow.extendTarget(((LongValue) frame).value);
            } else if (frame instanceof LongPair) {
                OutboundWriter stream = streams.get(((LongPair) frame).first);
                if (stream != null) {
                    stream.sink.extendTarget(((LongPair) frame).second);
                }
            } else if (frame instanceof TaggedLong) {
                // MAX_STREAMS: how many bidirectional (18) or unidirectional streams this side may open
                if (frame.type == 18) {
                    streams.ownBidiLimit = ((TaggedLong) frame).value;
                } else {
                    streams.ownUniLimit = ((TaggedLong) frame).value;
                }
            } else if (frame instanceof DataBlock) {
                receiveStream((DataBlock) frame);
            }
        }
        lock.notifyAll();
    }

    public void receiveStream(DataBlock block) {
        OutboundWriter stream = streams.get(block.streamId);
        if (stream == null) {
            stream = streams.open(block.streamId);
        }
        if (stream == null) {
            throw new ProtocolException(null, 4, "stream limit reached: " + block.streamId);
        }
        byte[] data = stream.handleFrame(block);
        if (data != null) {
            stream.received.append(data);
            stream.sink.advance(data.length);
        }
    }

    @Override
    public void reportError(int code, String message) {
        logMessage(code + " " + message);
    }

    public void logMessage(String text) {
        if (logger != null) {
            logger.logMessage(level, text);
        }
    }

    public void logMessage2(String text) {
        logMessage(text);
    }

    public void logMessage3(String text) {
        logMessage(text);
    }

    public void writeLine(String text) {
        logMessage(text);
    }

    public void log(String text) {
        logMessage(text);
    }

    public boolean isLogging() {
        return logger != null;
    }

    public boolean isLoggingEnabled() {
        return logger != null;
    }

    public boolean isTerminated() {
        return runState == 0;
    }

    // What the TLS side of the connection (SslConnection) hands here: the connection's state and its handshake
    // bytes, which go out in CRYPTO frames of the application space.
    public SslConnection connection = new SslConnection(this);
    public long cryptoOffset;

    public void setState(int state) {
        synchronized (lock) {
            this.state = state;
            lock.notifyAll();
        }
    }

    public void receive(byte[] data) {
        synchronized (lock) {
            pending.add(new DataPacket(cryptoOffset, data));
            cryptoOffset += data.length;
            lock.notifyAll();
        }
    }
}
