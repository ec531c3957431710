/*
 * Encodes and decodes a message laid out as a header value, then an optional chunk picked by that
 * value, then chunkC and then chunkD. Header 0 selects chunkA, header 2 selects chunkB, and any
 * other value puts no chunk between the header and chunkC; writing and reading both follow this
 * layout.
 */
package app.text;

public class MessageCodec extends BaseCodec {
  public EngineImpl header = new EngineImpl();
  public ChunkA chunkA = new ChunkA();
  public ShortRecord chunkB = new ShortRecord();
  public PlainSpec chunkC = new PlainSpec();
  public Asn1Base chunkD = new Asn1Base();

  public MessageCodec() {
    offset = 48;
  }

  @Override
  public void writeTo(BitWriter out) {
    BitWriter w = new BitWriter();
    w.writeInteger(header.value, header.offset);
    if (header.value == 0) {
      chunkA.writeTo(w);
    } else if (header.value == 2) {
      BaseCodec part = chunkB;
      w.writeBytes(part.value, part.offset);
    }
    chunkC.writeTo(w);
    BaseCodec part = chunkD;
    w.writeBytes(part.value, part.offset);
    // The nested writer takes this codec's offset, set to 48 in the constructor, as its flags
    // before it is encoded.
    w.flags = offset;
    out.writeStream(w.encode());}

  @Override
  public int readContent(byte[] buf, int pos) {
    // Each part is read only once the previous one has been fully read.
    int afterHeader = header.readValue(buf, pos);
    if (header.complete) {
      if (header.value == 0) {
        afterHeader = chunkA.readValue(buf, afterHeader);
        if (!chunkA.complete) return afterHeader;
      } else if (header.value == 2) {
        afterHeader = chunkB.readValue(buf, afterHeader);
        if (!chunkB.complete) return afterHeader;
      }
      int afterChunkC = chunkC.readValue(buf, afterHeader);
      if (!chunkC.complete) return afterChunkC;
      int afterChunkD = chunkD.readValue(buf, afterChunkC);
      if (!chunkD.complete) return afterChunkD;
      return finishContent(buf, afterChunkD);
    }
    // An incomplete header returns its position without touching any chunk.
    return afterHeader;
  }
}
