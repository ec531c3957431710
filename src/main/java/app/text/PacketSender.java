/*
 * Writes outgoing messages to a channel and reports each one through the channel's send call,
 * labelled with text looked up from the message's major version. process refuses messages while
 * count is 2 or 6 and otherwise hands them to sendMessage. lookupString supplies the text for both
 * that report and the refusal error. The constructor reads limit and offset from the channel, so
 * the channel must be non-null.
 */
package app.text;

import java.util.Vector;

public class PacketSender {

	public  static final String defaultLabel = StringDecoder.unscrambleString("", 296, 5, 88);

	public Channel channel = null;
	public boolean active = false;
	public int count = 0;
	public int step = 1;
	public int offset = 0;
	public int limit = 0;
	public boolean dirty = false;

	public Vector entries = new Vector();
	public ByteBuilder2 buffer = new ByteBuilder2();

	public PacketSender(Channel channel) {
		this.channel = channel;
		this.limit = channel.getMaxFrameSize();
		this.offset = channel.getFirstStreamId();
	}

    public void sendMessage(Message2 packet)
    {
        // The bytes are written before the report, so an exception from write means send is never
        // called.
        channel.write(packet.toBytes());
        String s = defaultLabel;
        // The version appears twice, once as looked-up text and once as its raw number; for
        // example, majorVersion 3 yields the entry for 3 followed by "3".
        channel.send(StringDecoder.unscrambleString("", 2621, 26, 37) + lookupString(packet.majorVersion) + "" + packet.majorVersion + "", s);
    }

    public void process(CounterCipherParams msg) {
        // States 2 and 6 do not accept this message
        if (count == 2 || count == 6) {
            // The error text names the current state through lookupString.
            throw new ProtocolException(null, 1,
                    StringDecoder.unscrambleString("",
                    4322, 57, 87) + lookupString(count) + "");
        }

        // Every other state, including the initial 0, passes the message straight through.
        sendMessage((Message2) msg);
    }

    // Maps an index to its stored string; any other index yields the default entry.
    public final String lookupString(int idx) {
        return switch (idx) {
            case 1 -> StringDecoder.unscrambleString("", 1196, 6, 114);
            case 2 -> StringDecoder.unscrambleString("", 1202, 14, 28);
            case 3 -> StringDecoder.unscrambleString("", 1216, 15, 82);
            case 4 -> StringDecoder.unscrambleString("", 1231, 17, 103);
            case 5 -> StringDecoder.unscrambleString("", 1248, 16, 49);
            case 6 -> StringDecoder.unscrambleString("", 1264, 6, 80);
            case 0 -> StringDecoder.unscrambleString("", 1192, 4, 47);
            default -> StringDecoder.unscrambleString("", 1270, 7, 33);
        };
    }

	// The dynamic table of the header blocks this connection receives (ChunkReader2).
	public HeaderTable headerTable = new HeaderTable(true);
}
