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
		this.limit = channel.getLimit();
		this.offset = channel.getOffset();
	}

}
