/*
 * Converts between a byte array and a message made of a 9-byte header (payload length, major and
 * minor version, sequence) and its payload; parse and toBytes handle the fields in the same order.
 */
package app.text;

public class Message2{
	static{StringDecoder.unscrambleString("",0,24,4);}
	public int size = 0;
	public int majorVersion = 0;
	public int minorVersion = 0;
	public int sequence = 0;
	public byte[] payload = null;
	public void parse(byte[] data){
		BitBuffer buffer = new BitBuffer(data);
		this.size = buffer.readUint24();
		this.majorVersion = (buffer.readByte()&0xFF);
		this.minorVersion = (buffer.readByte()&0xFF);
		this.sequence = (buffer.readInt());
		// The 9 header bytes are already read, so size may be at most the bytes left; a 20-byte
		// array allows up to 11 payload bytes.
		if(this.size < 0 || this.size > data.length - 9)throw new IllegalArgumentException("payload length exceeds message data");
		this.payload = buffer.readBytes(this.size);
	}
	public byte[] toBytes(){
		BitBuffer buffer = new BitBuffer();
		// placeholder for the 3-byte payload length, filled in once the payload is written
		buffer.writeUint24(0);
		buffer.writeByte((byte)this.majorVersion);
		buffer.writeByte((byte)this.minorVersion);
		buffer.writeInt(this.sequence);
		if(this.payload != null)buffer.writeBytes(this.payload);
		// A null payload records a length of zero and writes no payload bytes.
		buffer.codec.writeValue(this.payload!=null?this.payload.length:0, buffer.buffer, 0, 3);
		return buffer.toByteArray();
	}
}
