package app.text;
import java.io.IOException;
import java.io.OutputStream;

public class ConfigHandler extends LevelGate implements Loadable
{

	public StringBuilder buffer10 = new StringBuilder();
	public String fileName = "";
	public OutputStream output = null;
	public Logger2 listener;
	public Config2 context;



	@Override
	public void relay()
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.receive();
		}
	}//relay




	@Override
	public void relay(int code, String text)
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.receive(code, text);
		}
	}//relay




	@Override
	public void relay(String text)
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.receive(text);
		}
	}//relay




	/**	<p>maps the given line level to the listener's level
	 * and writes the text at that level; level 4 text is
	 * lower-cased and trimmed first</p>
	 *
	 * @param text		the textual contents of the line
	 * @param lineLevel	the severity level of this line
	 */
	public void logLevel(String text, int lineLevel)
	{

		int listenerLevel;

		switch(lineLevel)
		{
		case 2: listenerLevel = 5; break;
		case 3: listenerLevel = 6; break;
		case 4: listenerLevel = 7;
				text = text.toLowerCase().trim();
				break;
		case 5: listenerLevel = 8; break;
		default: listenerLevel = 9; break;
		}

		writeLevel(text, listenerLevel);
	}//logLevel




	public void logDetail(String text, String title, int level)
	{
		writeLevel(text, 4);
		logLevel(title, level);
	}//logDetail




	public int getLevel()
	{
		return context.settings.level;
	}//getLevel




	public String getText()
	{
		return buffer10.toString();
	}//getText



	//		the 305 error is raised when writing to the
	//		target output stream fails
	public final void write(String text)
	{

		String encoding;
		byte[] bytes;
		
		writeNote(text);


		if (output != null)
		{
			try
			{
				encoding = Clock.charset;
				bytes = AsciiCodec.encode(text, encoding != null? encoding : "");
				output.write(bytes, 0, bytes.length);
			}catch(IOException e)
			{
				throw new ProtocolException(null,
				305,
				StringDecoder.decode("", 1064, 19, 42) + fileName + StringDecoder.decode("", 1083, 3, 8)
				+ ProtocolException.describe(e));
			}
		}else
		{
			buffer10.append(text);
		}
	}//write




	/**	<p>writes an empty text at level 3</p>
	 *
	 */
	public void startNewLine()
	{
		writeLevel("", 3);
	}//startNewLine




}
