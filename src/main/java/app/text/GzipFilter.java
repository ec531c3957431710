package app.text;

public class GzipFilter extends ChunkReader {
	
  {
    offset = 49;
  }
  
  @Override
  public BaseCodec newFrame() {
    return new PassThroughMode();
  }
  
	@Override
	public void writeTo(BitWriter up) {
	  BitWriter wt = new BitWriter();
	  for (int i = 0; i < frames.size(); i++) {
      // Only PassThroughMode frames are allowed...

      if (frames.get(i) instanceof PassThroughMode) {
        PassThroughMode pa = (PassThroughMode)(frames.get(i));
		    pa.writeTo(wt);
      }
      else throw new ProtocolException(null, 222,
              StringDecoder.unscrambleString("", 120, 39, 20));
	  }
	  wt.flags = offset;
	  up.writeBytes(wt.encode());
	}
	
}
