package app.text;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ConfigHandler extends LevelGate implements Loadable
{
	public java.lang.StringBuilder buffer10 = new java.lang.StringBuilder();
	public java.lang.String fileName = "";
	public boolean alive0 = false;
	public boolean closed7 = false;
	public OutputStream output = null;
	public Logger2 listener;
	public boolean autoClose = true;
	public boolean allowWrite = false;
	public boolean autoCommit = true;
	public boolean active5 = true;
	public ContextStack state = new ContextStack();
	public Config2 context;

	@Override
	public void writeRaw( java.lang.String msg )
	{
		if (listener!=null)
			listener.debug(msg);
	}

	public void writeValue( java.lang.String msg )
	{
		this.emit(msg,4);
	}

	public java.lang.String getText2()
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
			listener.info(msg);
	}

	public final void emit( java.lang.String id0, int mode )
	{
		java.lang.String id = id0;

		boolean isvalue = ((mode >= 5) && (mode <= 9));

		// Reject element kinds that are not allowed in the current state.
		int snapshotMode = this.state.getMode();
		if (snapshotMode == 0) {
			if (mode == 1 || mode == 3 || mode == 4)
				throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 631, 99, 31) );
		} else if (snapshotMode == 1) {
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
			if ((this.output == null) && (this.fileName.length() <= 0)) {
				this.buffer10.setLength(0);
			} else {
				try {
					if (this.fileName.length() > 0) {
						this.output = new FileOutputStream(fileName);
						this.closed7 = true;
					} else
						this.closed7 = this.autoClose;
				} catch ( IOException e ) {
					throw new ProtocolException(null, 305,
						StringDecoder.unscrambleString("", 1042, 19, 82) +
						this.fileName + 
						StringDecoder.unscrambleString("", 1061, 3, 77) +
						ProtocolException.describe(e) );
				}
			}
		}

		boolean padme = (((snapshotMode == 1) && (mode == 4) && (this.state.top.count > 0))
			|| ((snapshotMode == 3) && (isvalue || (mode==0) || (mode==2)) && (this.state.top.count > 0)));
			
		if (padme)
			this.write("");

		java.lang.String indent = "";

		switch (mode) {
			case 0: {
				if (state.hasEntries())
					this.state.increment();
				this.state.push(0);
				this.state.setMode(1);
			}; break;
			case 4:
				id = "" + Config2.escape(id0,autoCommit,active5) + "";
				break;
			case 7: {
				if (!id.equals(StringDecoder.unscrambleString("", 573, 4, 111)) && !id.equals(StringDecoder.unscrambleString("", 577, 5, 8))) {
					throw new ProtocolException(null, 10232, StringDecoder.unscrambleString("", 582, 45, 78) );
				}
			}; break;
			case 8:	id = StringDecoder.unscrambleString("", 627, 4, 22); break;
			
			case 1:
			case 3: this.state.pop();
				break;
			case 2: if (this.state.hasEntries())
					this.state.increment();
				this.state.push(1);
				break;
			case 5: {
				if (id0==null)
					id = "";
				id = "" + Config2.escape(id,autoCommit,active5) + "";
			}; break;
			case 6: {
				final java.lang.String letters2 = Config2.marker;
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
								k = k - 1;
							}
							alldig = false;
							break;
						}
					}
					if ( k < 0 ) {
						k = 0;
					}
					if ( alldig ) {
						id = out.append(tail).toString();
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

		if (this.allowWrite) {
			java.lang.String tmp = "";
			if (snapshotMode != 2) {
				int stdcnt = this.state.frames.size();
				if ((mode==0) || (mode==2))
					stdcnt = stdcnt - 1;
				for ( int k=0; k<stdcnt; k++ )
					indent = indent + "  ";
				tmp = indent + id;
			} else {
				tmp = " " + id;
			}

			if ((snapshotMode != 0) && (snapshotMode != 2))
				id = "\r\n" + tmp; else
				id = tmp;
		}

		this.write(id);

		// Update the state after the element was written.
		if ((isvalue) || (mode==1) || (mode==3)) {
			if (!this.state.hasEntries())
				this.state.setMode(4);
			else if (this.state.getMode()==2)
				this.state.setMode(1);
		}

		if (mode == 4) {
			this.state.setMode(2);
		}

		if (this.state.hasEntries() && (isvalue)) {
			this.state.increment();
		}

		// Output is complete: flush and, if owned, close the target.
		if (this.state.getMode() == 4) {
			if (this.output != null) {
				try { this.output.flush(); }
					catch ( IOException e) {}
			}
			if (this.closed7 && (this.output != null)) {
				try { this.output.close(); }
					catch ( IOException e) {}
				this.output = null;
			}
		}
	}

	@Override
	public void setActive( boolean b )
	{
		Config2 cfg = this.context;
		if (cfg != null)
			cfg.finish3();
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
