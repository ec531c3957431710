/*
 * Decodes a record whose header is read into a CodecVariant, then hands the record's content to a
 * nested codec chosen by the header's identifier. It encodes the record back as the identifier
 * followed by the buffered content. Decoding can resume: readContent returns early while the
 * header or buffer is incomplete, and the header, buffer and chosen codec keep their state for the
 * next call with more data.
 */
package app.text;

public class CipherRecordLayer extends BaseCodec {
   public ChunkConsumer context;
   public CodecVariant header = new CodecVariant();
   public ChunkBuffer buffer = new ChunkBuffer(160);
   /**
    * Nested decoder for the content; it stays null until the header is complete, is created once,
    * and is reused by later readContent calls.
    */
   public BaseCodec cipher = null;

   public CipherRecordLayer(ChunkConsumer context) {
      this.context = context;
      this.offset = 48;
   }

   public CipherRecordLayer() {
      this.offset = 48;
   }

   @Override
   public void writeTo(BitWriter out) {
      // The content is built in its own writer so it can be emitted as a single stream; the buffer
      // is left out once decoding has switched its length check off.
      BitWriter content = new BitWriter();
      content.writeInteger(BitWriter.encodeOid(this.header.value), 6);
      if (this.buffer.checkLength) {
         this.buffer.writeTo(content);
      }

      content.flags = this.offset;
      out.writeStream(content.encode());
   }

   @Override
   public int readContent(byte[] data, int pos) {
      if (!this.header.complete) {
         pos = this.header.readValue(data, pos);
         if (!this.header.complete) {
            return pos;
         }
      }

      // Bytes covered by the header: a header size of 2 with length 9 gives 11, and if this
      // record's length is also 11 no content remains, so the buffer is switched off.
      int headerEnd = this.header.headerSize + this.header.length;
      if (this.indefinite) {
         // Both end-marker bytes must be present before they can be tested, so the method waits
         // for more data.
         if (pos + 1 >= data.length) {
            return pos;
         }

         // two zero bytes end indefinite-length content
         if (this.cipher == null && this.readUnsignedByte(data, pos) == 0 && this.readUnsignedByte(data, pos + 1) == 0) {
            this.buffer.checkLength = false;
         }
      } else if (headerEnd >= this.length) {
         this.buffer.checkLength = false;
      }

      if (this.buffer.checkLength) {
         // pick the nested decoder by the header's tag
         if (this.cipher == null) {
            if (this.header.value.equals(Identifiers.COMPOSITE_READER)) {
               this.cipher = new CompositeReader(this.context);
            } else if (this.header.value.equals(Identifiers.FRAME)) {
               this.cipher = new Frame(this.context);
            } else if (this.header.value.equals(Identifiers.CONSTRUCTED_ENCODER)) {
               this.cipher = new ConstructedEncoder(this.context);
            } else if (this.header.value.equals(Identifiers.PRIMITIVE_CODEC)) {
               this.cipher = new PrimitiveCodec(this.context);
            } else if (this.header.value.equals(Identifiers.CHUNKED_STREAM_FILTER)) {
               this.cipher = new ChunkedStreamFilter(this.context);
            } else if (this.header.value.equals(Identifiers.SIGNATURE_ALGORITHM_ENCODER)) {
               this.cipher = new SignatureAlgorithmEncoder();
            } else if (this.header.value.equals(Identifiers.RECORD_DECODER)) {
               this.cipher = new RecordDecoder();
            } else if (this.header.value.equals(Identifiers.FIXED_WIDTH_FIELD)) {
               this.cipher = new FixedWidthField();
            } else {
               // Any identifier not listed above, other than TAGGED_SEQUENCE, cannot be decoded
               // and raises ProtocolException with the header tag.
               if (!this.header.value.equals(Identifiers.TAGGED_SEQUENCE)) {
                  throw new ProtocolException(null, 224, StringDecoder.unscrambleString("", 346, 44, 41) + this.header.tag);
               }

               this.cipher = new TaggedSequence(this.context);
            }
         }

         if (!this.buffer.complete) {
            pos = this.buffer.decodeWith(data, pos, this.cipher);
            if (!this.buffer.complete) {
               return pos;
            }
         }
      }

      // Content is finished only once the buffer is either switched off or fully decoded.
      return this.buffer.checkLength && !this.buffer.complete ? pos : this.finishContent(data, pos);
   }
}
