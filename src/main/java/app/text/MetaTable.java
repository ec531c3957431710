package app.text;

import java.util.Vector;

public class MetaTable {
	public Vector entries = new Vector(), pending = new Vector(), blocks = new Vector(), values = new Vector(), keys = new Vector(), entries2 = new Vector();

	public MetaTable() {
		boolean debug = BaseSession.DEBUG_ENABLED;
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
							StringDecoder.unscrambleString("",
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
    public Vector extras = new Vector();

    public void load(byte p[], String s) {
        if (p.length == 0) {
            return;
        }
        if (!AsciiCodec.isAscii(p)) {
            p = AsciiCodec.convert(1, p);
        }
        source = s;
        ServiceActionHitResult parser = new ServiceActionHitResult();
        parser.parse(p);
        SequenceOf sequence = new SequenceOf();
        BaseCodec root = parser.lengthDecoder.pending.sink;
        if (root instanceof ConstructedEncoder) {
            sequence.addAll(((ConstructedEncoder) root).content);
        }
        for (int i = 0; i < sequence.items.size(); i++) {
            BaseCodec item = ((CipherRecordLayer) sequence.itemAt(i)).buffer.header;
            if (item instanceof ConstructedEncoder) {
                collectEntries(((ConstructedEncoder) item).content);
            } else if (item instanceof SignatureAlgorithmEncoder) {
                Asn1Sequence params = ((SignatureAlgorithmEncoder) item).parameters;
                String algorithmName = params.serialNumber.algorithm.name;
                BaseCodec algorithmParams = params.serialNumber.params;
                collectEntries(extractSigned(params.digest.blocks, algorithmName, algorithmParams));
            }
        }
        parent = entries.size() == 0 ? ((Packet2) (null)) : new Packet2((SignedData) entries.get(0));
        if (parent == null) {
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("",18878,5,2));
        }
        // Load the first extra whose value is not plain ASCII as a certificate
        for (int j = 0; j < extras.size(); j++) {
            if (AsciiCodec.isAscii(getValue((String) extras.get(j)))) {
                continue;
            }
            error = new CertificateHolder();
            CryptoUtil.loadCertificate(error, getValue((String) extras.get(j)));
            break;
        }
    }
}
