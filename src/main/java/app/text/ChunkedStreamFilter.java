/*
 * Parses one tag-length value whose content is a run of nested values, and passes each nested
 * value's bytes to the ChunkConsumer as soon as it is read. The fields m_len, m_pos and complete
 * persist between readValue calls, so parsing can resume on more input at the position the
 * previous call returned.
 */
package app.text;

public class ChunkedStreamFilter extends ByteArrayRecord{
  public long m_len = -2;
  public long m_pos = 0;
  public ChunkConsumer m_cons;
  public int m_unprocessed;

  public ChunkedStreamFilter(ChunkConsumer cons){

    offset = 4;

    m_cons = cons;
    m_unprocessed = 0;
  }

  // Always throws; this record is only read.
  @Override
  public void writeTo(BitWriter w){

    throw new ProtocolException(null, 0x2be, StringDecoder.unscrambleString("",298, 48, 97));
  }

  @Override
  public int readValue(byte data[], int pos){

    if (complete){

      return pos;
    }

    //-2 == not started
    //-1 == indefinite length, waiting on end marker

    TlvReader rd = new TlvReader(data, pos);

    if (m_len == -2){

      try{
        rd.readUnsignedByte();
        // If the header is incomplete, m_len stays -2 and pos is returned, so the next call reads
        // the header again.
        m_len = rd.readLength();
      }
      catch(Exception e){

        return pos;
      }
    }

    if (m_len == -1){

      int tmppos;
      while(true){

        byte tmpb[] = rd.data;
        tmppos = rd.position;

        //two zero bytes end the chunks
        if (rd.limit - tmppos >= 2 && tmpb[tmppos] == 0 && tmpb[tmppos + 1] == 0){

          break;
        }

        try{

          byte chunk[] = rd.readValue();
          m_unprocessed += chunk.length;

          m_cons.update(chunk, 0, chunk.length);
        }
        catch(Exception e){

          // Returning the start of the unread chunk lets a later call with more bytes retry it,
          // while chunks already given to the consumer are not sent again.
          return tmppos;
        }
      }

      complete = true;
      return tmppos + 2;
    }

    while(m_pos < m_len){

      try{

        pos = rd.position;
        byte chunk[] = rd.readValue();
        m_pos += (rd.position - pos);
        m_unprocessed += chunk.length;
        m_cons.update(chunk, 0, chunk.length);
      }
      catch(Exception e){

        return pos;
      }
    }

    complete = true;
    return rd.position;
  }
}
