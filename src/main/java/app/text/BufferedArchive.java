package app.text;

public class BufferedArchive implements Accumulator {
  public HmacMac mac;
  
  public byte[] result = new byte[0];
  
  @Override
  public void reset() {
    mac.reset();
  }
  
  @Override
  public void update(String algo, byte[] key) {
    
    // setup PRF...
    mac = new HmacMac(algo);
    mac.setData(key);
    mac.reset();
  }
  
	@Override
	public void process(byte[] in, boolean last) {
		
		if (last) {
			mac.update(in, 0, in.length);
				
			mac.digest = mac.doFinal();
			
			byte[] out = new byte[in.length];
			System.arraycopy(in, 0, out, 0, out.length);
			
			result = mac.digest;
		}
    else mac.update(in, 0, in.length);
	}
	
	@Override
	public byte[] digest() {
		return result;
	}
}
