package app.text;

/**
 * Sequence with two optional context-tagged fields.
 */
public class Frame extends BaseCodec {
    public EngineImpl header = new EngineImpl();
    public AsnSequence payload = new AsnSequence();
    public CipherRecordLayer reader = new CipherRecordLayer();
    public SequenceBox optionalA = new SequenceBox(); // Optional fields
    public ContextTagNode optionalB = new ContextTagNode(); // Optional tagged field
    public CompositeBlock tail = new CompositeBlock();

    // Parsing state: whether the tag of each optional field has been checked
    public boolean headerSeen = false;
    public boolean bodySeen = false;

    public Frame() {
        this.offset = 48;
        this.optionalA.offset = 0xA0; // Context tag [0]
        this.optionalB.setCheckTag(false);
        return;
    } // End of Frame init


    public Frame(ChunkConsumer reader) {
        this.reader = new CipherRecordLayer(reader);
        this.offset = 48;
        this.optionalA.offset = 0xA0;
        this.optionalB.setCheckTag(false);
        return;
    } // End of Frame init


    @Override
    public void writeTo(BitWriter writer) {
        BitWriter inner = new BitWriter();

        inner.writeInteger(1, this.header.offset);
        this.payload.writeTo(inner);
        this.reader.writeTo(inner);

        // Write optional fields based on presence
        if (this.optionalA.present) {
            this.optionalA.offset = 0xA0; // Context tag [0]
            this.optionalA.writeTo(inner);
        }

        if (this.optionalB.present) {
            this.optionalB.offset = 0xA1; // Context tag [1]
            inner.writeBytes(this.optionalB.value, 0xA1);
        }

        this.tail.writeTo(inner);

        inner.flags = this.offset;
        writer.writeBytes(inner.encode());
        return;
    } // End of writeTo


    @Override
    public int readContent(byte[] data, int pos) {
        if (!this.header.complete) {
            pos = this.header.readValue(data, pos);
            if (!this.header.complete) return pos;
        }

        if (!this.payload.complete) {
            pos = this.payload.readValue(data, pos);
            if (!this.payload.complete) return pos;
        }

        if (!this.reader.complete) {
            pos = this.reader.readValue(data, pos);
            if (!this.reader.complete) return pos;
        }

        // Check for optional A
        if (!this.headerSeen) {
            if (pos >= data.length) return pos;
            int tag = data[pos] & 0xFF;
            if (tag == 0xA0) {
                this.optionalA.present = true;
            } else {
                this.optionalA.present = false;
            }
            this.headerSeen = true;
        }

        if (this.optionalA.present && !this.optionalA.complete) {
            pos = this.optionalA.readValue(data, pos);
            if (!this.optionalA.complete) return pos;
        }

        // Check for optional B
        if (!this.bodySeen) {
            if (pos >= data.length) return pos;
            int tag = data[pos] & 0xFF;
            if (tag == 0xA1) {
                this.optionalB.present = true;
            } else {
                this.optionalB.present = false;
            }
            this.bodySeen = true;
        }

        if (this.optionalB.present && !this.optionalB.complete) {
            pos = this.optionalB.readValue(data, pos);
            if (!this.optionalB.complete) return pos;
        }

        if (!this.tail.complete) {
            pos = this.tail.readValue(data, pos);
            if (!this.tail.complete) return pos;
        }

        return this.finishContent(data, pos);
    } // End of readContent

} // End of Frame class
