/*
 * Builds, encrypts, parses and decrypts packets made of a header byte, a truncated packet number
 * and a list of Atom items sealed with a 16-byte tag. parse picks a subclass from the first byte's
 * high bit and top four bits and reads its fields. decodeNumber then unmasks the header and
 * number, and the items are decrypted with a TlsCipherState chosen from the SslConnection, which
 * switches or retires states by the connection's timing fields. On sending, writeEncrypted
 * serializes the items and writes the length, then encryptInto writes the number, seals the items
 * and masks the header and number bytes with a sample of the ciphertext. The masking must follow
 * the sealing, since the mask comes from encrypted bytes, and decodeNumber undoes it in place
 * before those header bytes serve as associated data.
 */
package app.text;

import java.util.Vector;

public class Packet {
   /**
    * Bit 128 set marks the long form that parse tests on the first byte; once encoded, the low two
    * bits hold the number length minus one.
    */
   public int flags = 128;
   public long number = 0L;
   /**
    * Atom elements, created on the first addItem; decryption replaces the whole list.
    */
   public Vector items = null;
   /**
    * Stays -1 until parse records how many bytes the packet took.
    */
   public int length = -1;

   public Packet() {
   }

   public void setup(ReadResultImpl stream, SslConnection conn) {
   }

   public int getKind() {
      return -1;
   }

   public void addItem(Atom item) {
      if (this.items == null) {
         this.items = new Vector();
      }

      this.items.add(item);
   }

   /**
    * Each item's text is preceded by one space; a null or empty list appends nothing.
    */
   public void appendItems(StringBuilder out) {
      if (this.items != null && this.items.size() > 0) {
         for (int i = 0; i < this.items.size(); ++i) {
            out.append(" " + ((Atom)this.items.get(i)).toString());
         }
      }
   }

   public static Packet parse(ReadResultImpl in, SslConnection conn) {

      Packet ping  ; //EncryptedBlock or KeyedRecord or ValueRecord or ByteBlockRecord or LongArrayBlock or  TypedPacket
      int mark = in.position;
      byte first = in.buffer[mark];

      // High bit set selects the long form; the four bytes after the first byte are read without
      // moving the position.
      if ((first & 128) == 128) {
         ++mark;
         // A zero there selects LongArrayBlock, which reads the rest as unsigned 32-bit values, so
         // 12 remaining bytes give three values.
         if ((int)in.codec.readValue(in.buffer, mark, 4) == 0) {
            ping = new LongArrayBlock();
            ((LongArrayBlock)ping).readFrom(in);
            ((LongArrayBlock)ping).values = new long[in.remaining() / 4];
            for(int x = 0; x < ((LongArrayBlock)ping).values.length; ++x) {
               ((LongArrayBlock)ping).values[x] = (long)in.readInt() & 0xFFFFFFFFL;
            }
            ping.length = in.position;
            return ping;
         }

         // The top four bits pick the record type; only 192, 208, 224 and 240 are handled, and any
         // other value returns null.
         switch (first & 240) {
            case 192:
               ping = new KeyedRecord();
               // in.position still points at the first byte, so decodeNumber writes the unmasked
               // header back there and the associated data starts there.
               mark = in.position;
               ((KeyedRecord)ping).readFrom(in);
               ((KeyedRecord)ping).payload = in.readBytes(checkedLength(in.readPackedLong((int[])null), 0, in));
               // The packed length read inside decryptWithLength counts number bytes, ciphertext
               // and tag.
               ping.decryptWithLength(in, mark, conn.writeTimer);
               break;
            case 208:
               ping = new TypedPacket();
               mark = in.position;
               ((TypedPacket)ping).readFrom(in);
               ping.decryptWithLength(in, mark, null);
               break;
            case 224:
               ValueRecord voice;
               ping = voice = new ValueRecord();
               mark = in.position;
               voice.readFrom(in);
               try {
                  // Both retry states are built together on first use and reused afterwards; a key
                  // validation failure becomes a ProtocolException carrying the cause's
                  // description.
                  if (conn.readRetryTimer == null) {
                     conn.readRetryTimer = TlsCipherState.validateKey(conn.options.encKey, conn.options.getLength());
                     conn.writeRetryTimer = TlsCipherState.validateKey(conn.options.macKey, conn.options.getLength());
                  }
               } catch (Exception e) {
                  throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 135, 34, 30) + ProtocolException.describe(e));
               }
               ping.decryptWithLength(in, mark, conn.writeRetryTimer);
               break;
            case 240:
               ping = new ByteBlockRecord();
               mark = in.position;
               ((ByteBlockRecord)ping).readFrom(in);
               ((ByteBlockRecord)ping).dataCopy = in.readBytes(checkedLength((long)in.remaining() - 16, 0, in));
               ((ByteBlockRecord)ping).data = ByteUtil.copyRange(in.buffer, mark, in.position - mark);
               ((ByteBlockRecord)ping).extraData = in.readRemaining();
               ping.length = in.position - mark;
               return ping;
            default:
               return null;
         }
      } else {

         // High bit clear selects the short form, decrypted with the connection's ack states.
         ping = new EncryptedBlock();
         mark = in.position;
         ping.flags = in.readByte() & 255;
         ((EncryptedBlock)ping).nonce = in.readBytes(8);
         try {
            conn.initTimers();
         } catch ( Exception e ) {
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 213, 28, 110) + ProtocolException.describe(e));
         }
         TlsCipherState c = conn.writeAckTimer;
         // n is taken before the number is read, so it covers number bytes, ciphertext and the
         // 16-byte tag.
         int n = in.remaining();
         try {
            ping.number = ping.decodeNumber(in, mark, c);
            // While ready, once startTime has passed the pending switch is cleared and closeTimer
            // dropped; before that, numbers below sessionTimeout still decrypt with the older
            // closeTimer state.
            if (conn.ready) {
               if (System.currentTimeMillis() >= conn.startTime) {
                  if (!conn.ready) {
                     throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 227, 38, 80));
                  }

                  conn.ready = false;
                  conn.startTime = 0L;
                  conn.sessionTimeout = -1L;
                  conn.closeTimer = null;
                  conn.owner.log(StringDecoder.unscrambleString("", 265, 13, 51));
               } else if (ping.number < conn.sessionTimeout) {
                  c = conn.closeTimer;
               }
            } else if ((ping.flags & 4) >> 2 != conn.sessionType) {
               conn.readAckTimer = TlsCipherState.copy(conn.readAckTimer);
               conn.writeAckTimer = TlsCipherState.copy(conn.closeTimer = conn.writeAckTimer);
               conn.startSession(ping.number, (ping.flags & 4) >> 2);
               c = conn.writeAckTimer;
            }
            ping.decryptItems(in, mark, n, c);
         } catch (Exception e) {
            // Any decoding or decryption failure is rethrown keeping the cause's code and message.
            throw new ProtocolException(e, ProtocolException.codeOf(e), ProtocolException.messageOf(e));
         }
      }
      // Counts bytes from the first byte to the end of the consumed data.
      ping.length = in.position - mark;
      return ping;
   }

   public void writeEncrypted(ReadResultImpl out, int flags, TlsCipherState state) {

      byte[] memberData = this.serialize();
      // The length counts item bytes, number bytes and the 16-byte tag, using the same
      // numberLength as encryptInto so both agree.
      out.writeVarint((long)(memberData.length + this.numberLength(state.sequence) + 16));
      try {
         this.encryptInto(out, flags, memberData, state);
      } catch ( Exception e ) {
         throw new ProtocolException(e, ProtocolException.codeOf(e), ProtocolException.messageOf(e));
      }
   }

   /**
    * flags is the buffer index of the already written header byte, and out.position must sit where
    * the number goes.
    */
   public final void encryptInto(ReadResultImpl out, int flags, byte[] memberData, TlsCipherState state) {
      int k ;
      byte[] temp3b, temp4b;

      int offset = out.position;
      int byteCount = this.numberLength(state.sequence);
      if (byteCount == 1) {
         out.writeByte((byte)(this.number & 0xFF));
      } else if (byteCount == 2) {
         out.writeUint16((int)(this.number & 0xFFFF));
      } else if (byteCount == 3) {
         out.writeUint24((int)(this.number & 0xFFFFFF));
      } else if (byteCount == 4) {
         out.writeUnsigned(this.number, 4);
      }

      // The number length minus one goes into the low two bits, so a 2-byte number sets 1; the
      // header from that index to the number's end becomes associated data.
      int myFlags = (byte)((byte)(byteCount - 1) | this.flags & 255);
      out.buffer[flags] = (byte)(myFlags & 255);
      temp3b = ByteUtil.copyRange(out.buffer, flags, out.position - flags);
      int index = 0;

      // The nonce comes from the IV and number, and finish seals the items and appends the tag.
      temp4b = this.transform(state.iv, this.number);
      state.spec.process(temp4b, temp3b, (byte[])null);
      byte[] encrypted = state.spec.finish(memberData);
      out.writeBytes(encrypted);

      // mask the header byte and the number bytes with a sample of the encrypted data
      byte b = out.buffer[flags];
      // b & 3 is the number length minus one, so the loop covers each number byte; the sample
      // starts 4 bytes after the number's start, and the first mask byte covers 4 header bits in
      // the long form, 5 in the short.
      byteCount = b & 3;
      byte[] chunk = ByteUtil.copyRange(out.buffer, offset + 4, 16);
      temp3b = state.transform(chunk);
      byte temp3f = (byte)((this.flags & 128) == 128 ? temp3b[index] & 15 : temp3b[index] & 31);
      temp3f = (byte)(b ^ temp3f);

      out.buffer[flags] = temp3f;
      for(k = 0; k <= byteCount; ++k) {
         out.buffer[offset + k] = (byte)(out.buffer[offset + k] ^ temp3b[k + 1] & 255);
      }

   }

   /**
    * Smallest byte count holding number unsigned, 1 to 4, or -1 above 32 bits; 300 gives 2.
    */
   public final int byteCount() {
      long limit = 255;
      if (this.number <= limit) { return 1;}
      if (this.number <= 65535) { return 2;}
      if (this.number <= 16777215) {return 3;}
      if (this.number <= 4294967295L) {return 4;}
      return -1;
   }

   /**
    * items must be non-null; each Atom writes itself in list order into one buffer.
    */
   public final byte[] serialize() {
      ReadResultImpl retVal = new ReadResultImpl();
      for(int k = 0; k < this.items.size(); ++k) {
         ((Atom)this.items.get(k)).write(retVal);
      }
      return retVal.toByteArray();
   }

   /**
    * Puts number big-endian into the last eight bytes of an array sized like xorKey, then XORs the
    * key in; a 12-byte key and number 5 give the key with its last byte XORed by 5. The key needs
    * at least 8 bytes.
    */
   public final byte[] transform(byte[] xorKey, long number) {
      int xorKeyLen = xorKey.length;
      byte[] numberB = new byte[xorKeyLen];
      AsciiCodec.writeLongBe(number, numberB, xorKeyLen - 8, 8);
      for(int k = 0; k < xorKeyLen; ++k) {
         numberB[k] = (byte)(numberB[k] ^ xorKey[k]);
      }
      return numberB;
   }

   /**
    * False when there are no items.
    */
   public boolean containsFlaggedItem() {
      for(int i = 0; this.items != null && i < this.items.size(); ++i) {
         if (((Atom)this.items.get(i)).isNotOffsetTable()) return true;
      }
      return false;
   }

   public boolean hasSignificantItem() {
      for(int i = 0; this.items != null && i < this.items.size(); ++i) {
         if (!(this.items.get(i) instanceof OffsetTable) && !(this.items.get(i) instanceof DataPacket2)) {
            return true;
         }
      }
      return false;
   }

   public int getLength() { return this.length;}

   public void decryptItems(ReadResultImpl in, int start, int n, TlsCipherState c) {
      // Number length from the low two flag bits: 3 means 4 bytes.
      int flags = (this.flags & 3) + 1;
      int offset = in.position - start;
      // Associated data is the unmasked header from start to the number's end, as decodeNumber
      // left it.
      byte[] temp3b = ByteUtil.copyRange(in.buffer, start, offset);
      byte[] temp4b = this.transform(c.iv, this.number);
      // Ciphertext is n less number bytes and tag, and must leave 16 bytes; n 40 with a 2-byte
      // number gives 22.
      byte[] encrypted = in.readBytes(checkedLength((long)n - flags - 16, 16, in));
      byte[] footer = in.readBytes(16);
      // Nonce, associated data and tag are set before the ciphertext is processed and parsed into
      // Atoms.
      c.spec.process(temp4b, temp3b, footer);
      this.items = Atom.parse(c.spec.process(encrypted));
   }

   public final void decryptItemsWithNumber(ReadResultImpl in, int start, int n, TlsCipherState c) {

      // Unlike decryptItems, this decodes the number itself first.
      this.number = this.decodeNumber(in, start, c);
      int flags = (this.flags & 3) + 1;
      int offset = in.position - start;
      byte[] temp3b = ByteUtil.copyRange(in.buffer, start, offset);
      byte[] temp4b = this.transform(c.iv, this.number);
      byte[] encrypted = in.readBytes(checkedLength((long)n - flags - 16, 16, in));
      byte[] footer = in.readBytes(16);
      c.spec.process(temp4b, temp3b, footer);
      this.items = Atom.parse(c.spec.process(encrypted));
   }

   public long getNumber() { return this.number;}

   private static int checkedLength(long len, int reserve, ReadResultImpl in) {
      // Rejects negative lengths and those leaving fewer than reserve bytes; 30 with 40 remaining
      // and reserve 16 fails, since 30 > 24.
      if (len < 0 || len > (long)in.remaining() - reserve) {
         throw new ProtocolException(null, 0, "length out of range: " + len);
      }
      return (int)len;
   }

   public void decryptWithLength(ReadResultImpl in, int start, TlsCipherState c) {
      // Any failure below is rethrown with the cause's description.
      int n = checkedLength(in.readPackedLong((int[])null), 0, in);
      try {
         this.decryptItemsWithNumber(in, start, n ,c);
      } catch (Exception e) {
         throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 0, 25, 119) + ProtocolException.describe(e));
      }
   }

   // Unmasks the header byte and the number bytes, then expands the truncated
   // number to the value closest to the one expected next.
   public final long decodeNumber(ReadResultImpl in, int limit, TlsCipherState c) {
      long temp3;
      int index = 0;
      // The sample starts 4 bytes past the number's start, whatever its length.
      int m = in.position + 4;
      byte[] appData = ByteUtil.copyRange(in.buffer, m, 16);
      byte[] temp4b = c.transform(appData);
      int k;
      this.flags ^= (this.flags & 128) == 128 ? (int)temp4b[index] & 15 : (int)temp4b[index] & 31;
      // Writing the unmasked header back lets later associated-data copies see it.
      in.buffer[limit] = (byte)(this.flags & 255);
      m = this.flags & 3;
      int t = in.position;
      for (k = 0; k <= m; ++ k) {
         in.buffer[t + k] = (byte)(in.buffer[t + k] ^ temp4b[k + 1] & 255);
      }

      if (m == 0) { temp3 = (long)(in.readByte() & 255);}
      else if (m == 1) { temp3 = (long)(in.readShort() & '\uffff');}
      else if (m == 2) { temp3 = in.readUint24();}
      else { temp3 = m == 3 ? (long)in.readInt() & 0xFFFFFFFFL : 0L;}

      // Picks the value nearest sequence + 1 with the same low bytes: sequence 254 and one byte 2
      // give window 256 and candidate 2, which is at most 127, so 258 is returned. The 2^62 bound
      // stops the added window from overflowing.
      long temp3l = c.sequence + 1;
      long window = 1L << (m + 1) * 8;
      long half = window / 2;
      long candidate = temp3 | ~(window - 1) & temp3l;
      if (candidate <= temp3l - half && candidate < 4611686018427387904L - window) {
         candidate += window;
      } else if (candidate > temp3l + half && candidate >= window) {
         candidate -= window;
      }
      return candidate;
   }

   // Bytes of the packet number: enough for more than twice the distance to the largest acknowledged
   // number (none yet: -1), as RFC 9000 A.2 asks.
   public final int numberLength(long acked) {
      // With nothing acknowledged the distance is number + 1. For acked 10 and number 300 the
      // distance 290 needs 9 bits, plus one is 10, giving 2 bytes; the result never exceeds 4.
      long unacked = acked >= 0 ? this.number - acked : this.number + 1;
      int bits = 64 - Long.numberOfLeadingZeros(unacked) + 1;
      return Math.min((bits + 7) / 8, 4);
   }
}
