/*
 * Output is produced lazily. Each read drains m_buf, and when m_buf is empty, fill feeds up to
 * 4096 source bytes at a time into the GZIPOutputStream, whose output collects in m_out and is
 * then moved into m_buf. The constructor writes its prefix first, so it comes before the stream's
 * bytes in the compressed data. Once the source ends, the gzip trailer is written and m_end blocks
 * further filling.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the gzip-compressed form of the given prefix followed by the
 * contents of the given stream, compressing as it goes.
 */
public class GzipInputStream extends InputStream{

  public InputStream m_str;
  public GZIPOutputStream m_gz;
  public ByteArrayOutputStream m_out;
  public byte m_buf[];
  public int m_max;
  public int m_pos;
  public boolean m_end;

  public GzipInputStream(byte data[], InputStream str){

    m_str = null;
    m_end = false;
    m_out = new ByteArrayOutputStream();

    m_buf = LineConstants.EMPTY_BYTES;
    m_max = 0;
    m_pos = 0;
    m_gz = null;

    m_str = str;
    try{
      m_gz = new GZIPOutputStream(m_out);
      if (data != null && data.length > 0){

        m_gz.write(data, 0, data.length);
      }
    }
    catch(Exception e){}
  }

  @Override
  public int available() throws IOException{

    // Adds the compressed bytes still buffered to the source bytes that have not yet been
    // compressed.
    int ret = remaining() + m_str.available();
    return ret > 0 ? ret : 0;
  }

  @Override
  public void close() throws IOException{

    m_str.close();
    m_str = null;
  }

  @Override
  public int read() throws IOException{

    if (remaining() == 0){

      fill();

      if (remaining() == 0){

        return -1;
      }
    }

    return m_buf[m_pos++] & 0xff;
  }

  @Override
  public int read(byte b[]) throws IOException{

    return read(b, 0, b.length);
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException{

    int ret = 0;
    while(ret < len){

      if (remaining() == 0){

        fill();
      }

      if (remaining() == 0){

        return ret == 0 ? -1 : ret; //EOF
      }

      int acc = Math.min(len - ret, remaining());

      System.arraycopy(m_buf, m_pos, b, off + ret, acc);

      ret += acc;
      m_pos += acc;
    }

    return ret;
  }

  public final int remaining(){

    return m_max - m_pos;
  }

  //Compresses more of the source stream into m_buf.
  public final void fill() throws IOException{

    if (m_end){

      return;
    }

    // A single source read may yield no compressed output because the deflater holds input back,
    // so reading continues until output appears or the source ends.
    while(remaining() == 0){

      byte tmp[] = new byte[4096];
      int ret = m_str.read(tmp, 0, tmp.length);

      if (ret <= 0){

        // A read returning zero or fewer bytes counts as end of source; finish flushes the
        // remaining data and the trailer into m_out.
        m_gz.finish();
        m_gz.close();
        m_end = true;
      }
      else{

        m_gz.write(tmp, 0, ret);
      }

      if (m_out.size() > 0){

        m_buf = m_out.toByteArray();
        m_pos = 0;
        m_max = m_buf.length;
        m_out.reset();
      }
      else if (m_end){

        return;
      }
    }
  }
}
