package nts;

public class Channel2
{
  public int index = -1;

  /**
   * Returns a block of the requested length, filled by the random source that the
   * configured name selects, or left zeroed when no source applies.
   */
  public static byte[] readBytes(int length)
  {
    byte[] out = new byte[length];
    String fill = BaseSession.BUFFER_SCALE == 2 ? cipherLabel : label;
    fill = fill.toLowerCase();

    ByteProcessor source;
    if (BaseSession.DEBUG_ENABLED)
    {
      source = new SecureRandomSource(StringDecoder.unscrambleString("",
              1796, 7, 33));
    }
    else if (fill.equals(cipherLabel))
    {
      try
      {
        source = new CipherPrng();
      }
      catch (CryptoException ignored)
      {
        source = null;
      }
    }
    else if (fill.equals(label))
    {
      source = new RandomSource();
    }
    else source = null;

    int skip = 0;
    byte[] temp = new byte[Math.min(length, length + skip)];
    if (source != null)
    {
      source.process(temp);
      System.arraycopy(temp, 0, out, 0, temp.length);
    }
    return out;
  }
}
