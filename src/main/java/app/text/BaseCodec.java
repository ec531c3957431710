/*
 * Decodes one tag-length-value element from a byte array and re-encodes its content through a
 * BitWriter. readValue drives decoding: readHeader parses the tag and short or long-form length,
 * an optional tag check follows, then readContent copies the content and finishContent marks
 * completion and records the end index. Parsing is incremental: when bytes are missing, the
 * methods return the index unchanged or rewound, and the fields headerParsed, complete, start and
 * end carry progress between calls. decode requires the whole element in one buffer.
 */
package app.text;

public class BaseCodec {
    /* 原始数据 */
    public byte[] value = new byte[0];
    /**
     * Used both as the byte offset handed to BitWriter.writeBytes and as the expected tag in
     * readValue's tag check.
     */
    public int offset = 5;
    public boolean checkTag = true;
    public boolean checkLength = true;
    public int headerSize = 0;
    public int tag = 0;
    public int length = 0;
    public boolean indefinite = false;
    public boolean headerParsed = false;
    public boolean complete = false;

    public int start = 0;
    public int end = 0;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void writeTo(BitWriter writer) {
        writer.writeBytes(this.value, this.offset);
    }

    public void setCheckTag(boolean checkTag) {
        this.checkTag = checkTag;
    }

    public void decode(byte[] buf) {
        // Parsing always starts at index 0; anything left incomplete after one pass is an error.
        this.readValue(buf, 0);

        if (!this.complete) {
            throw new ProtocolException(null, 447, StringDecoder.unscrambleString("",0,13,1));
        }
    }

    public int readValue(byte[] block, int i) {
        if (!this.complete) {
            if (!this.headerParsed) {
                // start records where the header began so canRead can compute the element's end as
                // start + headerSize + length.
                this.start = i;
                i = this.readHeader(block, i);
                if (!this.headerParsed) {
                    return i;
                }

                // A definite zero length has no content to read, so the element completes right
                // after its header.
                if (!this.indefinite && this.length == 0) {
                    this.complete = true;
                    this.end = i;
                    this.onComplete();
                    return i;
                }

                if( this.checkTag ){ //检查 tag
                    // Masking 0x20 ignores the constructed bit, so tags 0x10 and 0x30 both match
                    // an expected 0x30.
                    if ((this.tag & ~0x20) != (this.offset & ~0x20)) {
                        throw new ProtocolException(null, 222, StringDecoder.unscrambleString("",64,29,36)+offset+StringDecoder.unscrambleString("",93,8,40)+tag);
                    }
                }
            }

            i = this.readContent(block, i);
            if (this.complete) {
                this.onComplete();
            }
        }

        return i;
    }

    public void onComplete() {
    }

    public void setCheckLength(boolean checkLength) {
        this.checkLength = checkLength;
    }

    public boolean canRead(byte[] block, int i) {
        if (this.indefinite) {
            // Indefinite mode has no end index, so this only reports whether two zero bytes sit at
            // i and i+1.
            return i + 1 < block.length && (block[i] & 0xFF) == 0 && (block[i + 1] & 0xFF) == 0;
        }
        return i < this.start + this.headerSize + this.length;
    }

    public byte[] toBytes() {
        BitWriter writer = new BitWriter();
        this.writeTo(writer);
        return writer.encode().data;
    }

    public int readContent(byte[] block, int i) {
        int end;
        if (!this.indefinite) {
            if (this.headerParsed) {
                // All content must already be in the buffer; otherwise i comes back unchanged and
                // the call can be retried with more data.
                if (this.length >= 0 && this.length <= block.length - i) {
                    this.value = ByteUtil.copyRange(block, i, this.length);
                    end = i + this.length;
                    this.complete = true;
                    return this.finishContent(block, end);
                }
            }

            return i;
        }
        throw new ProtocolException(null, 702, StringDecoder.unscrambleString("",13,16,56));
    }

    public int finishContent(byte[] block, int end) {
        if (this.indefinite) {
            if (end + 1 >= block.length) {
                //不是完整的二进制数据包
                return end;
            }
            if ((block[end] & 0xFF) != 0 || this.readUnsignedByte(block, end + 1) != 0) {
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("",101,15,78));
            }
            end += 2;
        }

        this.complete = true;
        this.end = end;
        return end;
    }

    public int readHeader(byte[] block, int end) {
        if (block.length - end < 2) {
            return end;
        }
        this.tag = block[end++] & 0xFF;
        if ((this.tag & 31) == 31) {
            throw new ProtocolException(null, 305, StringDecoder.unscrambleString("",29,20,31));
        }
        int bytesRead = 2;
        int length = this.readUnsignedByte(block, end++);
        // A tag of 0 or 0x20 with zero length is treated as a finished marker; headerParsed stays
        // false, so readValue returns after it.
        this.complete = (this.tag & ~0x20) == 0 && length == 0;
        if (this.complete) {
            return end;
        }

        if ((length & 0x80) > 0) {
            byte bytes = (byte) (length & 0x7F);
            // Length byte 0x80 means indefinite length; 0x81 to 0x84 give 1 to 4 following length
            // bytes.
            this.indefinite = bytes == 0;
            if (this.indefinite) {
                this.headerParsed = true;
                this.headerSize = bytesRead;
                return end;
            }

            if (bytes > 4) {
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("",49,15,82));
            }

            this.length = 0;
            if (end + bytes > block.length) {
                // Rewinds past the tag and first length byte, so a later call re-reads the header
                // from its start.
                return end - bytesRead;
            }

            for (int i = 0; i < bytes; ++i) {
                // Big-endian accumulation: 0x82 0x01 0x00 yields 0x0100 = 256 and headerSize 4.
                this.length = this.length << 8 | this.readUnsignedByte(block, end++);
                ++bytesRead;
            }

            // Four length bytes with the top bit set overflow int to a negative value, which is
            // rejected here.
            if (this.length < 0) {
                throw new ProtocolException(null, 446, StringDecoder.unscrambleString("",49,15,82));
            }
        } else {
            this.length = length;
        }

        this.headerParsed = true;
        this.headerSize = bytesRead;
        return end;
    }

    public int readUnsignedByte(byte[] block, int end) {
        return block[end] & 0xFF;
    }

    // The name several elements' owners give readValue.
    public int readFrom(byte[] block, int i) {
        return readValue(block, i);
    }
}
