package app.text;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ConfigHandler extends LevelGate implements Loadable
{
  public String path = "";
  public String  filePath   = "";
  public boolean closeStream = false;
  public InputStream input = null;
  public boolean autoFlush = true;
  public String checkTarget = "";
  public Config2 context;

  public void load()
  {
    if (context.state != 0 && context.busy)
    {
      throw new InterpreterException(null, 202,
        StringDecoder.unscrambleString("",
                        45,67,83));
    }

    if ((input == null) && (filePath.length() <= 0))
    {
      context.process(path);
    }
    else
    {
      try
      {
        context.reset();
        context.state = 0;
        context.active = true;
        context.message = "";
        context.setError((Exception)null);

        if (filePath.length() <= 0)
        {
          closeStream = autoFlush;
        }
        else
        {
          input = new FileInputStream(filePath);
          closeStream = true;
        }

        InputStream localInputStream = input;
        String str = Clock.charsetName();
        InputStreamReader localInputStreamReader;
        try
        {
          localInputStreamReader = new InputStreamReader(localInputStream, str);
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localInputStreamReader = new InputStreamReader(localInputStream);
        }

        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        int i = 131072;
        char[] arrayOfChar = new char[i];
        int j;
        while ((j = localBufferedReader.read(arrayOfChar, 0, i)) > 0)
        {
            // skip a leading byte order mark
            if (arrayOfChar[0] == 0xFEFF) {
                context.append(arrayOfChar, 1, j - 1);
            } else {
                context.append(arrayOfChar, 0, j);
            }
        }
      }
      catch (IOException localIOException)
      {
        throw new InterpreterException(null, 305,
          StringDecoder.unscrambleString("",
                        112,17,20) + this.filePath + StringDecoder.unscrambleString("",
                        129,3,69) + InterpreterException.describe(localIOException));
      }
      finally
      {
        if ((this.closeStream) && (this.input != null))
        {
          try
          {
            this.input.close();
          }
          catch (IOException localIOException2) {}

          this.input = null;
        }
      }
    }

    if ((checkTarget.length() > 0) && (context.contains(checkTarget)))
    {
      context.select(checkTarget);
      throw new InterpreterException(null, 0, context.report());
    }
  }
}
