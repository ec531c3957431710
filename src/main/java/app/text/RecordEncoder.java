/*
 * Reads and writes a record made of a header, eight SizeBox parts and an optional SetEncoder set,
 * always in one fixed order. readContent moves a shared position through each part and returns
 * early as soon as one is not complete. writeTo emits the same parts in the same order into an
 * inner BitWriter that carries this object's offset. The written flag records that the optional
 * set's presence has been decided, so later reads follow that choice instead of checking the next
 * byte again.
 */
package app.text;

public class RecordEncoder extends BaseCodec {
   public SizeBox names = new SizeBox();
   public SetEncoder setEntry = new SetEncoder();
   public SizeBox policies;
   public boolean written;
   public SizeBox keys;
   public EngineImpl header;
   public SizeBox attributes;
   public SizeBox entries;
   public SizeBox values;
   public SizeBox extensions;
   public SizeBox items;

   @Override
   public int readContent(byte[] bytes, int pos) {
      // Each part starts at the position returned by the previous one, so this order must match
      // the order in writeTo.
      pos = this.header.readValue(bytes, pos);
      if(!this.header.complete) {
         return pos;
      } else {
         pos = this.extensions.readValue(bytes, pos);
         if(!this.extensions.complete) {
            return pos;
         } else {
            pos = this.names.readValue(bytes, pos);
            if(!this.names.complete) {
               return pos;
            } else {
               pos = this.policies.readValue(bytes, pos);
               if(!this.policies.complete) {
                  return pos;
               } else {
                  pos = this.keys.readValue(bytes, pos);
                  if(!this.keys.complete) {
                     return pos;
                  } else {
                     pos = this.values.readValue(bytes, pos);
                     if(!this.values.complete) {
                        return pos;
                     } else {
                        pos = this.attributes.readValue(bytes, pos);
                        if(!this.attributes.complete) {
                           return pos;
                        } else {
                           pos = this.items.readValue(bytes, pos);
                           if(!this.items.complete) {
                              return pos;
                           } else {
                              pos = this.entries.readValue(bytes, pos);
                              if(!this.entries.complete) {
                                 return pos;
                              } else if(this.written) {
                                 if(this.setEntry.enabled) {
                                    pos = this.setEntry.readValue(bytes, pos);
                                 }

                                 return this.finishContent(bytes, pos);
                              } else if(pos >= bytes.length) {
                                 return this.finishContent(bytes, pos);
                              } else {
                                 // the optional set is present when the next tag is 0x30
                                 if((bytes[pos] & 255) == 48) {
                                    this.setEntry.enabled = true;
                                 }

                                 this.written = true;
                                 return this.finishContent(bytes, this.setEntry.enabled?this.setEntry.readValue(bytes, pos):pos);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public void writeTo(BitWriter out) {
      BitWriter inner = new BitWriter();
      // The header is written as an integer from its value and offset rather than through its own
      // writeTo.
      inner.writeInteger(this.header.value, this.header.offset);
      this.extensions.writeTo(inner);
      this.names.writeTo(inner);
      this.policies.writeTo(inner);
      this.keys.writeTo(inner);
      this.values.writeTo(inner);
      this.attributes.writeTo(inner);
      this.items.writeTo(inner);
      this.entries.writeTo(inner);
      // The set is emitted only when enabled, which mirrors readContent treating it as optional.
      if(this.setEntry.enabled) {
         this.setEntry.writeTo(inner);
      }

      // Before encode builds the bytes, the inner writer takes this record's offset, which the
      // constructor sets to 48.
      inner.flags = this.offset;
      out.writeBytes(inner.encode());
   }

   public RecordEncoder() {
      this.policies = new SizeBox();
      this.keys = new SizeBox();
      this.values = new SizeBox();
      this.attributes = new SizeBox();
      this.items = new SizeBox();
      this.header = new EngineImpl();
      this.extensions = new SizeBox();
      this.entries = new SizeBox();
      this.written = false;
      this.offset = 48;
   }
}
