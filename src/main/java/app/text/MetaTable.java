package app.text;
import java.util.Vector;

public class MetaTable {
	public Vector entries = new Vector(), pending = new Vector(), blocks = new Vector(), values = new Vector(), keys = new Vector(), entries2 = new Vector();

	public MetaTable() {
		boolean debug = Settings.debug;
		parent = null;
		error = null;
		source = "";
		comment = "";
	}

	// keys and values are parallel lists
	public String getValue(String s) {
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.get(i)).equals(s)) {
				return (String) values.get(i);
			}
		}

		return "";
	}

	public final String readText(Vector vector, String s) {
		for (int i = 0; i < vector.size(); i++) {
			Asn1Element element = (Asn1Composite) vector.get(i);
			if (element.header.name.equals(s)) {
				BaseCodec basecodec = element.body.item(0);
				byte[] bs = basecodec.data;
				if (s.equals(AttributeNames.ROLE) && basecodec.offset == 4) {
					return "" + VisibleTextCodec.decodeRange2(bs, 0, bs.length, false);
				}
				if (s.equals(AttributeNames.USER) && basecodec.offset == 30) {
					String text;
					// strip trailing NUL characters
					for (text = VisibleTextCodec.decodeWithCharset(bs,
							DecoderHelper.unscrambleString("",
							18894, 8, 46)); text.length() > 0 && text.charAt(text.length() - 1) == '\0'; text = text.substring(0,
							text.length() - 1)) {}
					return text;
				}
			}
		}
		return "";
	}

	public Packet2 parent;
	public CertificateHolder error;
	public String source;
	public String comment;


}
