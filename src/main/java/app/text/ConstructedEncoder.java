/*
 * Reads and writes a byte-string element whose value comes either as plain bytes or, when bit 32
 * of the tag is set, as segments that each carry their own header. The value ends after a definite
 * length or at two zero bytes. readHeader copies the outer header into the fields readContent
 * works on, and readContent gathers segment bodies into content or hands them to sink. readValue
 * and finishContent publish content in blocks once the element ends. When a header or body is not
 * yet fully in the buffer, readContent returns the offset it stopped at, so a later call can
 * resume from there.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ConstructedEncoder extends ByteArrayRecord {
	/**
	 * When set, content bytes go to sink.update and content is not grown; when null, they are
	 * gathered in content.
	 */
	public ChunkConsumer sink;
	/**
	 * Bytes already handed to sink on the partial-read path of readContent, so the next call
	 * continues where the last one stopped.
	 */
	public int pending;
	// The state readContent works on: the header last read (outer, then each segment's) and the content.
	public boolean started, done, matched;
	public int mode, blockLength;
	public byte[] content = new byte[0];
	/**
	 * content as published once the element has ended.
	 */
	public byte[] blocks;

	// Content and segments are read with the tag this element is written with.
	public void startConstructed(int tag) {
		this.tag = tag;
		this.offset = tag;
	}

	@Override
	public int readHeader(byte[] block, int end) {
		int next = super.readHeader(block, end);
		// The outer header chooses the path through readContent: an indefinite length sets
		// started, and mode and blockLength take the outer tag and length.
		started = indefinite;
		matched = headerParsed;
		mode = tag;
		blockLength = length;
		return next;
	}

	// Reads the header of the next segment; at the end-of-contents octets sets done and reads nothing.
	public int scan(byte[] block, int end) {
		// The bound check makes sure both bytes are present; with only one byte left it fails and
		// a header is read instead.
		if (end + 1 < block.length && block[end] == 0 && block[end + 1] == 0) {
			done = true;
			return end;
		}
		BaseCodec segment = new BaseCodec();
		int next = segment.readHeader(block, end);
		// A segment whose own length is indefinite is not accepted, and end is returned so nothing
		// is consumed.
		matched = segment.headerParsed && !segment.indefinite;
		mode = segment.tag;
		blockLength = segment.length;
		return matched ? next : end;
	}

	// A constructed string of definite length ends where readContent sets done.
	@Override
	public int readValue(byte[] block, int i) {
		int next = super.readValue(block, i);
		if (done && !indefinite && !complete) {
			complete = true;
			end = next;
			blocks = content;
		}
		return next;
	}

	@Override
	public int finishContent(byte[] block, int end) {
		// Publishing here covers the primitive and indefinite paths, which both end through
		// finishContent.
		blocks = content;
		return super.finishContent(block, end);
	}

	public ConstructedEncoder() {
		sink = null;
		pending = 0;
		tag = 4;
	}

	public ConstructedEncoder(ChunkConsumer sink) {
		tag = 4;
		this.sink = sink;
		pending = 0;
	}

	@Override
	public void writeTo(BitWriter encoder) {
		// Empty content gives four bytes: tag | 32, 128, then two zero bytes; with tag 4 that is
		// 36, 128, 0, 0.
		if (content.length == 0) {
			// empty content: constructed header with indefinite length, then end-of-contents
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final int flags = tag | 32;
			final ByteSlice out = new ByteSlice();
			if (flags != 0) {
				ByteArrayOutputStream bao2 = new ByteArrayOutputStream();
				try {
					bao2.write(flags);
					bao2.write(128);
					out.padding = 2;
					bao2.write(baos.toByteArray());
					if (out.padding != 0) {
						bao2.write(new byte[2]);
					}
					out.data = bao2.toByteArray();
				} catch (IOException e) {
					throw new ProtocolException(e, ProtocolException.messageOf(e));
				}
				encoder.writeStream(out);
				return;
			} else {
				out.data = baos.toByteArray();
				out.padding = 0;
			}
			encoder.writeStream(out);
			return;
		}
		encoder.writeBytes(content, tag);
	}

	@Override
	public int readContent(byte[] data, int off) {
		int result;
		byte[] chunkBytes;
		// Indefinite outer length: segments are read until two zero bytes, and each header is
		// checked before its body is taken.
		if (this.started) {
			while (!this.done) {
				this.matched = false;
				int nextOff = scan(data, off);
				this.started = true;
				if (this.done) {
					break;
				}
				// An incomplete segment header leaves off before it, so a later call with more
				// data restarts from that segment; segments already taken stay in content.
				if (!this.matched) {
					this.matched = true;
					result = off;
					return result;
				}
				// A segment whose body is not all in data is likewise left for a later call.
				if (this.mode <= 0 || nextOff
						+ this.blockLength > data.length) {
					result = off;
					return result;
				} else if (this.sink == null) {
					// content is replaced by a new array of the old length plus blockLength, with
					// the old bytes first.
					chunkBytes = ByteUtil.copy(this.content);
					this.content = new byte[chunkBytes.length
							+ this.blockLength];
					System.arraycopy(chunkBytes, 0, this.content, 0,
							chunkBytes.length);
					System.arraycopy(data, nextOff, this.content,
							chunkBytes.length, this.blockLength);
				} else {
					this.sink.update(data, nextOff, this.blockLength);
				}
				off = nextOff + this.blockLength;
			}
			result = finishContent(data, off);
			return result;
		}
		if (this.matched) {
			// Definite outer length: this path runs only once all blockLength bytes are in data.
			int limit = off + this.blockLength;
			if (limit <= data.length) {
				if ((this.mode & 32) == 32) {
					// Segments are read until two zero bytes, the outer limit, or a header or body
					// that does not fit. Then done is set and limit returned without
					// finishContent, so readValue completes the element.
					while (!this.done && off < limit) {
						this.matched = false;
						int nextOff2 = scan(data, off);
						if (this
								.done) {
							break;
						}
						if (nextOff2 > limit) {
							break;
						}
						if (!this
								.matched) {
							this.matched = true;
							break;
						}
						if (this.mode <= 0) {
							break;
						}
						if (nextOff2 + this.blockLength > data.length) {
							break;
						}
						if (this.sink == null) {
							byte[] chunkBytes2 = ByteUtil.copy(this.content);
							this.content = new byte[chunkBytes2.length
									+ this.blockLength];
							System.arraycopy(chunkBytes2, 0, this.content, 0,
									chunkBytes2.length);
							System.arraycopy(data, nextOff2, this.content,
									chunkBytes2.length, this.blockLength);
						} else {
							this.sink.update(data, nextOff2, this.blockLength);
						}
						off = nextOff2 + this.blockLength;
					}
					this.done = true;
					result = limit;
					return result;
				}
				// Without bit 32, the content is taken in one piece.
				if (this.sink == null) {
					this.content = ByteUtil.copyRange(data, off, this.blockLength);
				} else {
					this.sink.update(data, off, this.blockLength);
				}
				off += this.blockLength;
				result = finishContent(data, off);
				return result;
			}
		}
		// Here the content is not all present; without a parsed header or a sink, nothing is
		// consumed.
		if (!this.matched || this.sink == null) {
			result = off;
			return result;
		}
		// With a sink, the bytes present are passed on now. For example, with blockLength 100 and
		// 60 bytes available, 60 are sent; a later call with 50 available sends the remaining 40
		// and finishes.
		int amount = Math.min(this.blockLength - this.pending,
				data.length - off);
		this.sink.update(data, off, amount);
		off += amount;
		this.pending += amount;
		if (this.pending < this.blockLength) {
			result = off;
			return result;
		}
		result = finishContent(data, off);
		return result;
	}
}
