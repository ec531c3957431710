/*
 * Decodes one element whose first byte is 0xa0 or 0x30 by handing it to a KeyParamsTriple or a
 * CompositeElement and copying that child's header size, length and completion. readValue can take
 * successive chunks, and buffer collects the consumed bytes so toByteArray can return the raw
 * encoding.
 */
package app.text;

/*
 * Reads either a context-tagged element (tag 0xa0) or a sequence (tag 0x30)
 * and keeps the raw bytes that were consumed.
 */
public class SignedData extends AbstractV {
	public CompositeElement sequence = null;
	public KeyParamsTriple contextTagged = null;
	public ByteBuilder2 buffer = new ByteBuilder2(0);
	public boolean tagRead   = false;
	
	@Override
	public void writeTo(BitWriter out) {
		// Writing fails until a tag has been read, because neither child exists yet.
		if(null == this.sequence && null == this.contextTagged)
			throw new ProtocolException(null, 0xe2,
					StringDecoder.unscrambleString("", 464, 71, 120));
		if(null != this.sequence) this.sequence.writeTo(out);
		else if(null != this.contextTagged) this.contextTagged.writeTo(out);
	}

	@Override
	public int readValue(byte[] in, int offset) {
		if(this.complete) return offset;

		if(null != this.sequence && this.sequence.complete)
			this.sequence = null;

		if(null != this.contextTagged && this.contextTagged.complete)
			this.contextTagged = null;

		// The tag is checked only once; later calls go straight to the chosen child.
		if(this.tagRead == false) {
			// With no byte available the tag stays unread, so the next call tries again.
			if(offset >= in.length) {
					this.buffer.append(in, offset, offset);
					return offset;
			}else
			if((in[offset] & 0xff) == 0xa0) {
				this.contextTagged = new KeyParamsTriple();
			}else
			if((in[offset] & 0xff) == 0x30) {
				this.sequence = new CompositeElement();

			}else {
		    		throw new ProtocolException(null, 0xde,
		    				StringDecoder.unscrambleString("", 535, 64, 16));
			}
			tagRead = true;
		}

		int n = offset;
		if(null != this.contextTagged) {
			n = this.contextTagged.readValue(in, offset);
			this.headerSize = this.contextTagged.headerSize;
			this.length     = this.contextTagged.length;
			this.complete   = this.contextTagged.complete;
		}else if(null != this.sequence) {
			n = this.sequence.readValue(in, offset);
			this.headerSize = this.sequence.headerSize;
			this.length     = this.sequence.length;
			this.complete   = this.sequence.complete;
		}

		// Keeps exactly the span the child consumed, from offset up to its returned position.
		this.buffer.append(in, offset, n);

		return n;
	}

	@Override
	public byte[] toByteArray() {

		if(this.complete && this.buffer.size > 0)
			return this.buffer.toByteArray();

		return super.toByteArray();
	}
}
