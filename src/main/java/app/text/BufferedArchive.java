package app.text;

public class BufferedArchive implements Accumulator {
  public HmacMac archive;
  
  public byte[] result = new byte[0];
  
  @Override
  public void reset() {
    archive.reset();
  }
  
  @Override
  public void update(String algo, byte[] key) {
    
    // setup PRF...
    archive = new HmacMac(algo);
    archive.setData(key);
    archive.reset();
  }
  
	@Override
	public void process(byte[] in, boolean final0) {
		
		if (final0) {
			archive.update(in, 0, in.length);
				
			archive.digest = archive.doFinal();
			
			byte[] out = new byte[in.length];
			System.arraycopy(in, 0, out, 0, out.length);
			
			result = archive.digest;
		}
    else archive.update(in, 0, in.length);
	}
	
	@Override
	public byte[] digest() {
		return result;
	}
}
