/*
 * Sends text output through a small state machine that checks each element kind against the
 * current state, formats it and writes it to a file, a supplied stream or an in-memory buffer. It
 * also loads input from a path string, a file or a supplied stream into a shared Config2 context.
 * ContextStack holds the writer state: writeLevel reads its top value before writing and updates
 * it afterwards, and value 4 marks finished output, which flushes and may close the target.
 * handleCommand reads or sets named options on this object and on the context. Logging calls are
 * forwarded to an optional Logger2 listener.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.FileOutputStream;

public class ConfigHandler extends LevelGate implements Loadable {
    /**
     * Used by load only when neither an input stream nor filePath is set; it is then passed
     * straight to context.process.
     */
    public String path;
    public StringBuilder buffer;
    /**
     * When non-empty, load opens this file itself and always closes it afterwards.
     */
    public String filePath;
    /**
     * When non-empty, the first writeLevel call on an empty state opens this file for output and
     * closes it once output is complete.
     */
    public String fileName;
    /**
     * Set by load on each call; decides whether the finally block closes and clears input.
     */
    public boolean closeStream;
    public boolean closed;
    public InputStream input;
    public OutputStream output;
    /**
     * Besides its option role, load copies this into closeStream when reading a caller-supplied
     * input stream.
     */
    public boolean autoFlush;
    /**
     * Copied into closeWhenDone when output goes to a caller-supplied stream instead of fileName.
     */
    public boolean autoClose;
    /**
     * Enables line breaks and two-space indentation in writeLevel.
     */
    public boolean allowWrite;
    /**
     * After a load, a non-empty value found in the context is selected and raised as an exception
     * carrying the context's report.
     */
    public String checkTarget;
    public boolean escapeSlash;
    public boolean active;
    public Config2 context;
    /**
     * Its top value is the writer state (0 empty, 1 to 3 in progress, 4 complete) that writeLevel
     * checks and updates.
     */
    public ContextStack state;
    /**
     * Stays null when the constructor gets a non-Logger2 object; every forwarding method checks
     * for null first.
     */
    public Logger2 listener;

    /**
     * Fields are set before context is built, and reset runs last because it clears both context
     * and state; any ProtocolException from reset is swallowed.
     */
    public ConfigHandler(Object listener, Object lock) {
        super(lock);
        this.path = "";
        this.buffer = new StringBuilder();
        this.filePath = "";
        this.fileName = "";
        this.closeStream = false;
        this.closed = false;
        this.input = null;
        this.output = null;
        this.autoFlush = true;
        this.autoClose = true;
        this.allowWrite = false;
        this.checkTarget = "";
        this.escapeSlash = true;
        this.active = true;
        this.state = new ContextStack();
        if (listener instanceof Logger2) {
            this.listener = (Logger2)listener;
        }
        this.context = new Config2(this, this.lock);
        Clock.setCharset(ConstantPool.concatInts(0, 5, 60));
        try {
            reset();
        } catch (ProtocolException ex) {
        }
    }

    public void endSection() {
        writeLevel("", 1);
    }

    /**
     * Returns 0 when the context has no root node.
     */
    public int getChildCount() {
        PathNode2 node = this.context.rootNode;
        return (node == null) ? 0 : node.childCount;
    }

    public void endDocument() {
        writeLevel("", 2);
    }


    public void flush() {
        this.context.startNewLine();
        // the state stack must either be empty or be in state 4
        boolean isClosed = (this.state.current == null && this.state.stack.size() == 0 && this.state.state == 0);
        if (!isClosed && this.state.peekValue() != 4)
            throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 132, 70, 10));
        // Without an output stream there is nothing to flush; the state check above still applies.
        if (this.output != null)
            try {
                this.output.flush();
            } catch (IOException e) {
                throw new ProtocolException(null, 304, ProtocolException.describe(e));
            }
    }

    /**
     * Clears the load and write state but keeps input, output, the listener and every option set
     * through handleCommand.
     */
    public void reset() {
        this.checkTarget = "";
        this.path = "";
        this.buffer = new StringBuilder();
        this.filePath = "";
        this.fileName = "";
        this.closeStream = false;
        this.closed = false;
        Config2 ctx = this.context;
        ctx.resetLines();
        ctx.column = 0;
        ctx.atLineStart = true;
        ctx.pendingText = "";
        ctx.setError((Exception) null);
        ContextStack stack = this.state;
        stack.stack.clear();
        stack.current = null;
        stack.state = 0;
    }

    public void startDocument() {
        writeLevel("", 0);
    }

    /**
     * Passed with escapeSlash to Config2.escape for modes 4 and 5.
     */
    public boolean escapeUnicode = true;
    /**
     * Each branch matches one option name; a valueless parameter returns the current value as
     * text, otherwise the value is stored and "" is returned. Names not matched here go to the
     * superclass.
     */
    @Override
    public String handleCommand(HeaderParam param) {
        boolean matched = param.nameEquals(StringDecoder.unscrambleString("",
                202, 12, 125));
        String var1 = "";
        if (matched) {
            if (param.valueless) {
                return "" + context.primaryFlag;
            }
            context.primaryFlag = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                214, 15, 117))) {
            if (param.valueless) {
                // Inverted view of mode: reports true unless mode is 3, and enabling sets mode 0
                // while disabling sets 3.
                return new StringBuilder().append("").append(!(context.mode == 3)).toString();
            }
            context.setMode(!param.isEnabled() ? 3 : 0);
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                229, 16, 15))) {
            if (param.valueless) {
                return "" + context.locked;
            }
            context.locked = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                245, 20, 77))) {
            if (param.valueless) {
                return "" + context.readOnly;
            }
            context.readOnly = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                265, 14, 24))) {
            if (param.valueless) {
                return "" + context.internal;
            }
            context.internal = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                279, 21, 65))) {
            if (param.valueless) {
                return "" + context.logConfigFile;
            }
            context.logConfigFile = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                300, 31, 47))) {
            if (param.valueless) {
                return "" + context.extendedFlag;
            }
            context.extendedFlag = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                331, 23, 66))) {
            if (param.valueless) {
                return "" + context.mode;
            }
            // Goes through setMode instead of assigning the field, so any checks setMode makes
            // still apply.
            int value = param.getIntValue();
            context.setMode(value);
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                354, 13, 3))) {
            if (param.valueless) {
                return "" + context.numericOption;
            }
            context.numericOption = param.getIntValue();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                367, 28, 47))) {
            if (param.valueless) {
                return "" + this.autoFlush;
            }
            this.autoFlush = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                395, 29, 22))) {
            if (param.valueless) {
                return "" + this.autoClose;
            }
            this.autoClose = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                424, 15, 5))) {
            if (param.valueless) {
                return "" + this.escapeSlash;
            }
            this.escapeSlash = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                439, 26, 67))) {
            if (param.valueless) {
                return "" + context.extraFlag;
            }
            context.extraFlag = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                465, 20, 41))) {
            if (param.valueless) {
                return context.firstText;
            }
            context.firstText = param.value;
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                485, 18, 110))) {
            if (param.valueless) {
                return context.secondText;
            }
            context.secondText = param.value;
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                503, 11, 110))) {
            if (param.valueless) {
                return "" + context.level;
            }
            Config2 config = context;
            int value = param.getIntValue();
            // the level must lie in 0..3, and a locked context only accepts 0
            if (value < 0 || value > 3) {
                throw new ProtocolException(null, 202,
                        StringDecoder.unscrambleString("",
                        21, 26, 26));
            }
            if (config.locked && value != 0) {
                throw new ProtocolException(null, 202,
                        StringDecoder.unscrambleString("",
                        47, 75, 28));
            }
            config.level = value;
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                514, 11, 2))) {
            if (param.valueless) {
                return "" + this.allowWrite;
            }
            this.allowWrite = param.isEnabled();
        } else if (param.nameEquals(StringDecoder.unscrambleString("",
                525, 20, 12))) {
            if (param.valueless) {
                return "" + this.escapeUnicode;
            }
            this.escapeUnicode = param.isEnabled();
        } else {
            // Only the valueless form is handled; the same name with a value falls through to the
            // next check and then to the superclass.
            if (param.nameEquals(StringDecoder.unscrambleString("",
                    545, 12, 31)) && param.valueless) {
                Config2 config = context;
                // lists the open tags: the name where one is set, else its offset
                if (!config.finished) {
                    TagStack tags = config.tags;
                    // With two open tags, one named "a" and one unnamed at offset 7, the result is
                    // "a7", because the separators appended are empty.
                    for (int i = 0; i < tags.depth; i++) {
                        StringBuilder builder;
                        String part;
                        if (tags.names[i].length() > 0) {
                            builder = new StringBuilder();
                            builder.append(var1);
                            builder.append("");
                            part = tags.names[i];
                        } else {
                            builder = new StringBuilder();
                            builder.append(var1);
                            builder.append("");
                            builder.append(tags.offsets[i]);
                            part = "";
                        }
                        var1 = builder.append(part).toString();
                    }
                }
                return var1;
            }
            if (!param.nameEquals(StringDecoder.unscrambleString("",
                    557, 16, 50))) {
                return super.handleCommand(param);
            }
            if (param.valueless) {
                return "" + context.stamping;
            }
            context.stamping = param.isEnabled();
        }
        return "";
    }

	public StringBuilder writtenText = new StringBuilder();



	/**
	 * relay(), relay(int, String) and relay(String) forward to begin, logAt and trace on the
	 * listener and do nothing when it is null.
	 */
	@Override
	public void relay()
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.begin();
		}
	}//relay




	@Override
	public void relay(int code, String text)
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.logAt(code, text);
		}
	}//relay




	@Override
	public void relay(String text)
	{
		Logger2 target = listener;
		if (target != null)
		{
			target.trace(text);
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
		// Example: " AbC " becomes "abc" and is passed as mode 7, which rejects it unless it
		// equals one of two fixed words.
		case 4: listenerLevel = 7;
				text = text.toLowerCase().trim();
				break;
		case 5: listenerLevel = 8; break;
		default: listenerLevel = 9; break;
		}

		writeLevel(text, listenerLevel);
	}//logLevel




	/**
	 * The order matters: the mode 4 write moves the state to 2, and the following value write
	 * moves it back to 1.
	 */
	public void logDetail(String text, String title, int level)
	{
		writeLevel(text, 4);
		logLevel(title, level);
	}//logDetail




	/**
	 * Reads context.settings.level, not the context.level field that handleCommand sets and
	 * checks.
	 */
	public int getLevel()
	{
		return context.settings.level;
	}//getLevel




	/**
	 * Holds text only while no output stream is set; writeLevel clears it at the start of new
	 * output.
	 */
	public String getText()
	{
		return writtenText.toString();
	}//getText



	//		the 305 error is raised when writing to the
	//		target output stream fails
	public final void write(String text)
	{

		String encoding;
		byte[] bytes;
		
		// The listener is told about every text before it is written, including the empty writes
		// writeLevel uses as padding.
		writeNote(text);


		if (output != null)
		{
			try
			{
				encoding = Clock.charset;
				// Encodes with Clock.charset, passing "" when none is set.
				bytes = ByteUtil.toBytes(text, encoding != null? encoding : "");
				output.write(bytes, 0, bytes.length);
			}catch(IOException e)
			{
				throw new ProtocolException(null,
				305,
				StringDecoder.unscrambleString("", 1064, 19, 42) + fileName + StringDecoder.unscrambleString("", 1083, 3, 8)
				+ ProtocolException.describe(e));
			}
		}else
		{
			writtenText.append(text);
		}
	}//write




	/**	<p>writes an empty text at level 3</p>
	 *
	 */
	public void startNewLine()
	{
		writeLevel("", 3);
	}//startNewLine






  /**
   * Refuses to start while the context is both busy and in a non-zero state. Any input stream it
   * reads is cleared afterwards when closeStream is set, so a second call falls back to path or
   * filePath.
   */
  public void load()
  {
    if (context.state != 0 && context.busy)
    {
      throw new ProtocolException(null, 202,
        StringDecoder.unscrambleString("",
                        45,67,83));
    }

    // Without an input stream or a file path, path is handed to the context as the text to
    // process.
    if ((input == null) && (filePath.length() <= 0))
    {
      context.process(path);
    }
    else
    {
      try
      {
        // The context is cleared and marked active before reading, so text from an earlier load is
        // not mixed in.
        context.reset();
        context.state = 0;
        context.active = true;
        context.message = "";
        context.setError((Exception)null);

        if (filePath.length() <= 0)
        {
          // A caller-supplied stream is closed only when autoFlush is set; a file opened here is
          // always closed.
          closeStream = autoFlush;
        }
        else
        {
          input = new FileInputStream(filePath);
          closeStream = true;
        }

        InputStream localInputStream = input;
        // If the named charset is not supported, the reader falls back to the platform default
        // charset.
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
        // Reads in chunks of 131072 chars; read returns -1 at end of stream, which ends the loop.
        int i = 131072;
        char[] arrayOfChar = new char[i];
        int j;
        // The U+FEFF check looks at the first char of every chunk, and a chunk whose first char is
        // U+FEFF has that char dropped.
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
        throw new ProtocolException(null, 305,
          StringDecoder.unscrambleString("",
                        112,17,20) + this.filePath + StringDecoder.unscrambleString("",
                        129,3,69) + ProtocolException.describe(localIOException));
      }
      finally
      {
        // Runs on success and on failure, so an owned stream is released even when reading throws.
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

    // A match is reported as a ProtocolException with code 0 after the context selects it.
    if ((checkTarget.length() > 0) && (context.contains(checkTarget)))
    {
      context.select(checkTarget);
      throw new ProtocolException(null, 0, context.report());
    }
  }
	public boolean alive0 = false;
	/**
	 * True when writeLevel opened fileName itself, otherwise a copy of autoClose; only then does
	 * finished output close the stream.
	 */
	public boolean closeWhenDone = false;

	/**
	 * Forwarded methods map as writeRaw to debug, end to end, info to warn, writeNote to error and
	 * writeRawLine to fatal.
	 */
	@Override
	public void writeRaw( java.lang.String msg )
	{
		if (listener!=null)
			listener.debug(msg);
	}

	public void writeValue( java.lang.String msg )
	{
		this.writeLevel(msg,4);
	}

	/**
	 * In plain mode returns the context's plain text; otherwise the root node's name, or "" with
	 * no root.
	 */
	public java.lang.String getSelectedName()
	{
		java.lang.String res = null;
		Config2 cfg = this.context;
		if (cfg.plainMode) {
			res = cfg.plainText;
		} else {
			PathNode2 lst = cfg.rootNode;
			if (lst == null) {
				res = "";
			} else {
				res = lst.name;
			}
		}
		return res;
	}

	@Override
	public void end()
	{
		if (listener!=null)
			listener.end();
	}

	@Override
	public void info( java.lang.String msg )
	{
		if (listener!=null)
			listener.warn(msg);
	}

	/**
	 * Kinds 0 and 2 push a state level, 1 and 3 pop one, 4 writes escaped text and moves the state
	 * to 2, and 5 to 9 are values. The order is fixed: check the current state, open the target
	 * when empty, pad, format, write, update the state, then flush or close when complete.
	 */
	public final void writeLevel( java.lang.String id0, int mode )
	{
		java.lang.String id = id0;

		// Kinds 5 to 9 are the values that logLevel produces from its levels.
		boolean isvalue = ((mode >= 5) && (mode <= 9));

		// Reject element kinds that are not allowed in the current state.
		int snapshotMode = this.state.peekValue();
		if (snapshotMode == 0) {
			if (mode == 1 || mode == 3 || mode == 4)
				throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 631, 99, 31) );
		} else if (snapshotMode == 1) {
			// State 1 accepts only kinds 4 and 1, so a value there is rejected before anything is
			// written.
			if (mode == 4 || mode == 1)
				;
			else
				throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 730, 68, 19) );
		} else if (snapshotMode == 2) {
			if (mode == 1 || mode == 3 || mode == 4)
				throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 798, 97, 76) );
		} else if (snapshotMode == 3) {
			if (mode == 1 || mode == 4)
				throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 895, 87, 109) );
		} else if (snapshotMode == 4) {
			throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 982, 60, 81) );
		}

		// Open the target at the start of output.
		if (snapshotMode == 0) {
			// Without a stream or file name, output goes to writtenText, which is emptied so it
			// holds only this output.
			if ((this.output == null) && (this.fileName.length() <= 0)) {
				this.writtenText.setLength(0);
			} else {
				try {
					if (this.fileName.length() > 0) {
						this.output = new FileOutputStream(fileName);
						this.closeWhenDone = true;
					} else
						this.closeWhenDone = this.autoClose;
				} catch ( IOException e ) {
					throw new ProtocolException(null, 305,
						StringDecoder.unscrambleString("", 1042, 19, 82) +
						this.fileName + 
						StringDecoder.unscrambleString("", 1061, 3, 77) +
						ProtocolException.describe(e) );
				}
			}
		}

		// An empty write is made when kind 4 follows state 1, or a value or kind 0 or 2 follows
		// state 3, and the current entry's mode is positive.
		boolean padme = (((snapshotMode == 1) && (mode == 4) && (this.state.current.mode > 0))
			|| ((snapshotMode == 3) && (isvalue || (mode==0) || (mode==2)) && (this.state.current.mode > 0)));
			
		if (padme)
			this.write("");

		java.lang.String indent = "";

		switch (mode) {
			// If the stack already has entries, the parent's count goes up before the new level is
			// pushed and set to state 1.
			case 0: {
				if (state.hasEntries())
					this.state.increment();
				this.state.push(0);
				this.state.setValue(1);
			}; break;
			// Escaped text only; state 2 is set after the write.
			case 4:
				id = "" + Config2.escape(id0,escapeSlash,escapeUnicode) + "";
				break;
			// Rejects any text other than two fixed words; logLevel lower-cases and trims level 4
			// text before it gets here.
			case 7: {
				if (!id.equals(StringDecoder.unscrambleString("", 573, 4, 111)) && !id.equals(StringDecoder.unscrambleString("", 577, 5, 8))) {
					throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 582, 45, 78) );
				}
			}; break;
			// The given text is ignored and a fixed string is written in its place.
			case 8:	id = StringDecoder.unscrambleString("", 627, 4, 22); break;
			
			// Both kinds close the current level; their state update runs after the write.
			case 1:
			case 3: this.state.pop();
				break;
			// Like kind 0 the parent's count goes up, but the new level is pushed with value 1 and
			// no state is set here.
			case 2: if (this.state.hasEntries())
					this.state.increment();
				this.state.push(1);
				break;
			case 5: {
				if (id0==null)
					id = "";
				id = "" + Config2.escape(id,escapeSlash,escapeUnicode) + "";
			}; break;
			// Examples: "007" gives "7", "-007.5" gives "-7.5", "00.5" gives "0.5", "000" and "-0"
			// give "0", and "" stays "".
			case 6: {
				java.lang.StringBuilder out = new java.lang.StringBuilder();
				java.lang.String tail = "";
				StringBuffer tmp;

				// Strip leading zeros from a number, keeping a leading minus sign;
				// a zero before '.', 'e' or 'E' is kept.
				tmp = new StringBuffer();

				if (id0==null)
					id = "";
				tmp.setLength(0); tmp.append(id);
				id = tmp.toString().trim();
				if (id == null)
					id = "";
				tmp.setLength(0); tmp.append(id);
	
				if (tmp.length()==0) {
					id = tmp.toString();
				} else {
					int k;
					char dig;
					boolean negative = false;
					boolean alldig = true;
					// The loop skips '-' and '0' and stops at the first other char, whose index k
					// starts the kept tail.
					for ( k = 0;k < tmp.length(); k++) {
						if (k >= tmp.length())
							dig = '\0';
						else {
							dig = tmp.toString().charAt(k);
						}
						if (dig == '-') {
							negative = true;
						} else if (dig != '0') {
							if ((dig == '.') || (dig == 'e') || (dig == 'E')) {
								// Stepping back one keeps the zero before the point or exponent,
								// so "00.5" stops at index 2 and keeps "0.5" from index 1.
								k = k - 1;
							}
							alldig = false;
							break;
						}
					}
					// Needed when the first char is '.', 'e' or 'E': ".5" leaves k at -1, and
					// clamping to 0 keeps ".5".
					if ( k < 0 ) {
						k = 0;
					}
					// Only '-' and '0' chars were found, so the number is zero.
					if ( alldig ) {
						id = "0";
					} else {
						if (negative)
							out.append('-');
						if (k >= 0 && k < tmp.length())
							tail = tmp.substring(k);
						else
							tail = "";
						id = out.append(tail).toString();
					}
				}
			}; break;
			default:
				break;
		}

		// Example: with two stack entries, a value in state 3 becomes "\r\n" plus four spaces plus
		// the text. Kinds 0 and 2 indent one step less because their level is already pushed.
		if (this.allowWrite) {
			java.lang.String tmp = "";
			if (snapshotMode != 2) {
				int stdcnt = this.state.stack.size();
				if ((mode==0) || (mode==2))
					stdcnt = stdcnt - 1;
				for ( int k=0; k<stdcnt; k++ )
					indent = indent + "  ";
				tmp = indent + id;
			} else {
				tmp = " " + id;
			}

			// No line break is added when starting from state 0 or 2, so output does not begin
			// with a break and text after state 2 stays on the same line, after one space.
			if ((snapshotMode != 0) && (snapshotMode != 2))
				id = "\r\n" + tmp; else
				id = tmp;
		}

		this.write(id);

		// Update the state after the element was written.
		if ((isvalue) || (mode==1) || (mode==3)) {
			// A closing kind or a value with nothing left on the stack completes the output;
			// otherwise a value after kind 4 sets the state back from 2 to 1.
			if (!this.state.hasEntries())
				this.state.setValue(4);
			else if (this.state.peekValue()==2)
				this.state.setValue(1);
		}

		// Stored after the write so the next element is checked against state 2.
		if (mode == 4) {
			this.state.setValue(2);
		}

		// Counts each value written under an open level.
		if (this.state.hasEntries() && (isvalue)) {
			this.state.increment();
		}

		// Output is complete: flush and, if owned, close the target.
		if (this.state.peekValue() == 4) {
			// Flush and close errors are ignored here because the output has already been written.
			if (this.output != null) {
				try { this.output.flush(); }
					catch ( IOException e) {}
			}
			if (this.closeWhenDone && (this.output != null)) {
				try { this.output.close(); }
					catch ( IOException e) {}
				this.output = null;
			}
		}
	}

	/**
	 * The context stops reading before the superclass changes the active flag.
	 */
	@Override
	public void setActive( boolean b )
	{
		Config2 cfg = this.context;
		if (cfg != null)
			cfg.stopReading();
		super.setActive(b);
	}

	public void writeNote( java.lang.String msg )
	{
		if (listener!=null)
			listener.error(msg);
	}

	@Override
	public void writeRawLine( java.lang.String msg )
	{
		if (listener!=null)
			listener.fatal(msg);
	}
}
