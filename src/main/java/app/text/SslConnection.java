/*
 * Acts for a LogWriter owner: it passes SSL events on to the owner's listener and keeps cipher
 * states whose sequence numbers setTimeout sets. It also buffers incoming parameter bytes or
 * forwards them to the owner, depending on state. startSession marks the connection ready once and
 * records a start time and timeout, and parseRecord decodes tag/length fields from options.data
 * into a ParsedRecord. initTimers and parseRecord both read options, so it must be assigned before
 * either is called. Several interface methods here do nothing, or only dereference owner.
 */
package app.text;

public class SslConnection implements BlockTransform, SslListener, ParamWriter {
    public static final byte[] EMPTY_KEY = {};
    public static final byte[] EMPTY_DATA = {};
    public static final byte[] EMPTY_MAC = {};

    public String host;
    public ByteSink2 options;
    public ByteBuilder2 inputBuffer;
    public ByteBuilder2 outputBuffer;
    public int state;
    public TlsCipherState readTimer;
    public TlsCipherState writeTimer;
    public TlsCipherState readRetryTimer;
    public TlsCipherState writeRetryTimer;
    public TlsCipherState readAckTimer;
    public TlsCipherState writeAckTimer;
    public byte[] writeKey;
    public byte[] readKey;
    public byte[] writeIv;
    public byte[] readIv;
    public boolean ready;
    public int sessionType;
    public long startTime;
    public TlsCipherState closeTimer;
    public long sessionTimeout;
    public LogWriter owner;

    /**
     * Keys and IVs start as empty arrays, sessionTimeout stays -1 until startSession stores a
     * value, and all cipher states stay null until initTimers or outside code assigns them.
     */
    public SslConnection(LogWriter owner_) {
        byte[] emptyIv = LineConstants.EMPTY_BYTES;
        host = "";
        options = null;
        inputBuffer = new ByteBuilder2();
        outputBuffer = new ByteBuilder2();
        state = 0;
        readTimer = null;
        writeTimer = null;
        readRetryTimer = null;
        writeRetryTimer = null;
        readAckTimer = null;
        writeAckTimer = null;
        writeKey = EMPTY_MAC;
        readKey = EMPTY_KEY;
        writeIv = EMPTY_DATA;
        readIv = emptyIv;
        ready = false;
        sessionType = 0;
        startTime = 0L;
        closeTimer = null;
        sessionTimeout = -1L;
        owner = owner_;
    }

    @Override
    public void fireSSLServerAuthentication(byte[] certificate, String host_, String issuer, String status, boolean[] accept) {
        new Directory(9, certificate, "", "", LineConstants.EMPTY_BYTES, "");
        // The cast needs owner to be an OutputBuffer, otherwise a ClassCastException is thrown; a
        // null listener means the event is dropped and accept is left unchanged.
        SslListener listener = ((OutputBuffer)owner).sslListener;
        if(listener != null) {
            listener.fireSSLServerAuthentication(certificate, host_, issuer, status, accept);
        }
    }

    @Override
    public void fireSSLStatus(String message) {
        // Same owner cast and null-listener rule as the authentication callback above.
        SslListener listener = ((OutputBuffer)owner).sslListener;
        if(listener != null) {
            listener.fireSSLStatus(message);
        }
    }

    @Override
    public int update(byte[] data_, int len_, int base_) {
        return 0;
    }

    /**
     * Builds only the index-2 pair, from options.primary and options.secondary with the same
     * options.getSpec(), and checking readAckTimer makes repeat calls do nothing.
     */
    public void initTimers() {
        if(readAckTimer == null) {
            ByteSink2 primaryOptions = options;
            readAckTimer = TlsCipherState.create(primaryOptions.primary, primaryOptions.getSpec());
            ByteSink2 secondaryOptions = options;
            writeAckTimer = TlsCipherState.create(secondaryOptions.secondary, secondaryOptions.getSpec());
        }
    }

    /**
     * writeCipher_ picks the pair (0, 1 or 2) and useTimer_ picks its member, true giving the read
     * field and false the write field; for example setTimeout(2, false, 5) sets
     * writeAckTimer.sequence to 5. The chosen field must already be non-null, as must any value
     * for writeCipher_ outside 0 to 2, which yields null.
     */
    public void setTimeout(int writeCipher_, boolean useTimer_, long sns_) {
        TlsCipherState timer = switch(writeCipher_) {
            case 0 -> switch(useTimer_ ? 0 : 1) {
                // Each branch calls owner.getClass(), so a null owner throws before any sequence
                // is set.
                case 1 -> { owner.getClass();
                    yield writeTimer;
                }
                default -> { owner.getClass();
                    yield readTimer;
                }
            };
            case 1 -> switch(useTimer_ ? 0 : 1) {
                case 1 -> { owner.getClass();
                    yield writeRetryTimer;
                }
                default -> { owner.getClass();
                    yield readRetryTimer;
                }
            };
            case 2 -> switch(useTimer_ ? 0 : 1) {
                case 1 -> { owner.getClass();
                    yield writeAckTimer;
                }
                default -> { owner.getClass();
                    yield readAckTimer;
                }
            };
            default -> null;
        };
        timer.sequence = sns_;
    }

    /**
     * Allowed once per instance: a second call while ready is true throws a ProtocolException, and
     * nothing in this class clears ready.
     */
    public void startSession(long ts_, int sessionType_) {
        if(ready) {
            throw new ProtocolException(0, StringDecoder.unscrambleString("", 152, 39, 4));
        }
        ready = true;
        // The start time is pushed forward by the owner's backoff delay for argument 0.
        startTime = System.currentTimeMillis() + owner.backoff.computeDelay(0L);
        sessionTimeout = ts_;
        sessionType = sessionType_;
        owner.logMessage2(StringDecoder.unscrambleString("", 191, 24, 47) + ts_ + StringDecoder.unscrambleString("", 215, 12, 47) + sessionType_ + "");
    }

    @Override
    public void writeRecord(String name, String type, String value, int[] flags, String[] names, String[] types, String[] values) {
        // Only dereferences owner and records nothing.
        owner.getClass();
    }

    @Override
    public void writeRecord(String name, byte[] data, String type, String value, String extra, boolean[] flags) {
        owner.getClass();
    }

    /**
     * Accepts and ignores the error, as do setEncrypt and setIv below.
     */
    @Override
    public void setError(ProtocolException error_) {
    }

    @Override
    public void setEncrypt(boolean enc_) {
    }

    @Override
    public void setIv(byte[] iv_) {
    }

    @Override
    public void setParams(byte[] ksns_, int len_, int sessionId_, int readKeyBits_, int keyBits_) {
        if(state == 2) {
            owner.receive(ksns_);
        } else {
            inputBuffer.append(ksns_);
        }
    }

    // Decodes the tagged fields of the options data; tag 14 records a new offset and starts over.
    public ParsedRecord parseRecord() {
        byte[] data = options.data;
        if(data == null) {
            return null;
        }
        // Fields that are absent keep these defaults: 65527 for maxUdpPayloadSize and 0 for the
        // limits, while byte fields and the ack values are left as ParsedRecord sets them.
        ParsedRecord record = new ParsedRecord();
        ReadResultImpl reader = new ReadResultImpl(data);
        int offset = 0;
        record.idleTimeout = 0;
        record.maxUdpPayloadSize = 65527;
        record.initialMaxData = 0;
        record.initialMaxStreamDataBidiLocal = 0;
        record.initialMaxStreamDataBidiRemote = 0;
        record.initialMaxStreamDataUni = 0;
        record.initialMaxStreamsBidi = 0;
        record.initialMaxStreamsUni = 0;
        outer:
        while(true) {
            record.nextOffset = offset;
            while(reader.remaining() > 0) {
                // Each field starts with a packed tag; byte fields then carry a packed length and
                // their bytes, and number fields use readLongChecked.
                switch((int)reader.readPackedLong((int[])null)) {
                    case 0: {
                        record.originalConnectionId = reader.readBytes((int)reader.readPackedLong((int[])null));
                        break;
                    }
                    case 1: {
                        record.idleTimeout = (int)reader.readLongChecked();
                        break;
                    }
                    case 2: {
                        record.resetToken = reader.readBytes((int)reader.readPackedLong((int[])null));
                        break;
                    }
                    case 4: {
                        record.initialMaxData = (int)reader.readLongChecked();
                        break;
                    }
                    case 5: {
                        record.initialMaxStreamDataBidiLocal = (int)reader.readLongChecked();
                        break;
                    }
                    case 6: {
                        record.initialMaxStreamDataBidiRemote = (int)reader.readLongChecked();
                        break;
                    }
                    case 3: {
                        record.maxUdpPayloadSize = (int)reader.readLongChecked();
                        break;
                    }
                    case 7: {
                        record.initialMaxStreamDataUni = (int)reader.readLongChecked();
                        break;
                    }
                    case 8: {
                        record.initialMaxStreamsBidi = (int)reader.readLongChecked();
                        break;
                    }
                    case 9: {
                        record.initialMaxStreamsUni = (int)reader.readLongChecked();
                        break;
                    }
                    case 10: {
                        record.ackDelayExponent = (int)reader.readLongChecked();
                        break;
                    }
                    case 11: {
                        record.maxAckDelay = (int)reader.readLongChecked();
                        break;
                    }
                    case 12: {
                        // Tag 12 must carry a zero length, so any other value throws; for example
                        // bytes 12 then 0 set disableActiveMigration to true.
                        if(reader.readPackedLong((int[])null) != 0L) {
                            throw new ProtocolException(null, -1, StringDecoder.unscrambleString("", 3053, 41, 74));
                        }
                        record.disableActiveMigration = true;
                        break;
                    }
                    case 14: {
                        // The reader is not rewound, so after updating nextOffset the loop goes on
                        // with the bytes that follow.
                        offset = (int)reader.readLongChecked();
                        continue outer;
                    }
                    default: {
                        // An unknown tag is skipped by reading and discarding its length-prefixed
                        // value, so later fields still line up.
                        reader.readBytes((int)reader.readPackedLong((int[])null));
                    }
                }
            }
            return record;
        }
    }

    @Override
    public void reset() {
        // Sets the owner's state to 2 and leaves this object's own state field unchanged.
        owner.setState(2);
    }

    @Override
    public void finish() {
    }
}
