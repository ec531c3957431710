package app.text;

public class ByteBuilder2 {
	public byte[] data;
	public String charsetName;
	public int size, capacity;
  
	public ByteBuilder2() {
		this(256);
	}
  
	public ByteBuilder2(int size) {
		data = new byte[size];
		capacity = size;
	}
  
	@Override
	public String toString() {
		return new String(data, 0, size);
	}
  
  public ByteBuilder2(byte[] arr, int offset, int width) {
    this(256);
    set(arr, offset, width);
  }

  
  public static int indexOf(byte[] input, byte[] pattern,
    int offset0, int size) {
    
    // affirm that patterns can be found...
    int strikes = size - pattern.length +1;
    if (pattern.length == 0 || strikes < 0) 
      return -1;
    byte start = pattern[0];

    // scan across input stream...
    for (int i = offset0; i < strikes; i++) {
      if (input[i] == start) {

        // get a strike...  
        int j;
        for (j = 1; j < pattern.length; j++) {
          if (input[i+j] != pattern[j]) break;
        } 
        // yay!
        if (j == pattern.length) return i;
      }
    }
    return -1;
  }
  
  public static boolean bytesEqual(byte[] ba, byte[] bb) {
	  
    if (ba == null || bb == null || ba.length != bb.length) return false;
    else {
      for (int i = 0; i < ba.length; i++)
        if (ba[i] != bb[i]) return false;
    }
    return true;
  }
   
  public static boolean startsWith(byte[] input, byte[] pattern) {
    if (input.length >= pattern.length) {
      for (int i = 0; i < pattern.length; i++) {
        if (input[i] != pattern[i])
          return false;
      }
      return true;
    }
    return false;
  }
  
	public ByteBuilder2 append(byte b) {
		ensureCapacity(1);
		data[size++] = b;
		return this;
	}
  
  public ByteBuilder2 deleteRange(int offset, int width) {
    if (offset >= 0 && offset < width && width <= size) {
      System.arraycopy(data, width, data, offset, size - width);
      size -= width - offset;
    }
    return this;
  }
 
  public ByteBuilder2 append(byte[] arr) {
	return append(arr, 0, arr.length);
  }
  
  public ByteBuilder2 append(byte[] arr, int offset, int width) {
    if (arr != null) {
      
      // incorporate data...
      int amount = width - offset;
      ensureCapacity(amount);
      System.arraycopy(arr, offset, data, size, amount);
      size += amount;
    }
    return this;
  }
 
	public final void ensureCapacity(int append) {
		int ncapacity = size+append;
		if (data.length < ncapacity) {
			ncapacity += ncapacity/4; /* grow by a quarter beyond what is needed */
			try {
				byte[] nwData = new byte[ncapacity];
				System.arraycopy(data, 0, nwData, 0, size);
				data = nwData;
			} catch (OutOfMemoryError e) {
				throw new ProtocolException(0,
						StringDecoder.unscrambleString("", 0, 30, 97));
			}
		}
	}
  
  public byte[] toByteArray() {
    byte[] cpy = new byte[size];
    System.arraycopy(data, 0, cpy, 0, size);
    return cpy;
  }
  
  public String toText() {
    return AsciiCodec.decode(data, 0, size, charsetName);
  }
  
  public ByteBuilder2 set(byte[] arr) {
    return set(arr, 0, arr.length);
  }
  
  public ByteBuilder2 set(byte[] arr, int offset, int width) {
    if (data.length > width) {
      System.arraycopy(arr, offset, data, 0, width);
    } else data = ByteUtil.copyRange(arr, offset, width);
    size = width;
    return this;
  }
  
  public void setCapacity(int newCap) {
    capacity = newCap;
    reset();
  }
  
  public byte[] slice(int start, int end) {
	byte[] cpy = new byte[end - start];
    System.arraycopy(data, start, cpy, 0, cpy.length);
    return cpy;
  }
  
  public ByteBuilder2 assign(byte[] arr, int offset, int width) {
    return (size == 0) ? set(arr, offset, width) : append(arr, offset, offset + width);
  }
  
  public ByteBuilder2 assign(byte[] arr) {
    return (size == 0) ? set(arr) : append(arr);
  }
  
  public void reset() {
    size = 0;
    if (data.length != capacity)
      data = new byte[capacity];
  }
  
}
