/*
 * Loads a PKCS#12-style container protected by a password, sorting certificates into entries and
 * private keys into parallel name and value lists. The load method stores the password in source,
 * parses the outer structure and passes each content item to collectEntries, decrypting encrypted
 * items first through extractSigned. Because extractSigned reads source, decryption only uses the
 * caller's password after load has set it. After parsing, the first certificate becomes parent,
 * and the first key with a non-ASCII value is loaded into error.
 */
package app.text;

import java.util.Vector;

public class MetaTable {
	/**
	 * Certificates decoded by collectEntries are appended to entries in bag order, and key names
	 * and key texts go to keys and values at matching indices.
	 */
	public Vector entries = new Vector(), pending = new Vector(), blocks = new Vector(), values = new Vector(), keys = new Vector(), entries2 = new Vector();

	public MetaTable() {
		parent = null;
		error = null;
		source = "";
		comment = "";
	}

	// keys and values are parallel lists
	public String getValue(String s) {
		// A linear scan where the first matching name wins, so a duplicate key name hides later
		// values; a missing name yields "", the same as an empty value.
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.get(i)).equals(s)) {
				return (String) values.get(i);
			}
		}

		return "";
	}

	/**
	 * Scans attribute entries for a header equal to s and inspects only the first value of the
	 * match; it returns "" when nothing matches or when the value's offset is not the one expected
	 * for that attribute.
	 */
	public final String readText(Vector vector, String s) {
		for (int i = 0; i < vector.size(); i++) {
			Asn1Composite element = (Asn1Composite) vector.get(i);
			if (element.header.value.equals(s)) {
				BaseCodec basecodec = element.body.frameAt(0);
				byte[] bs = basecodec.value;
				if (s.equals(AttributeNames.ROLE) && basecodec.offset == 4) {
					return "" + VisibleTextCodec.toHex(bs, 0, bs.length, false);
				}
				// Offset 30 is the BMPString tag, decoded with a charset supplied by
				// StringDecoder; trailing NUL characters are then stripped one at a time.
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

	/**
	 * Built from the first certificate after a successful load; it stays null when the input is
	 * empty.
	 */
	public Packet2 parent;
	/**
	 * Receives the private key that load picks from the key list.
	 */
	public CertificateHolder error;
	/**
	 * Holds the password used by extractSigned; it stays "" until load sets it.
	 */
	public String source;
	public String comment;
    /**
     * Names of key bags, in order, which load walks to choose a key.
     */
    public Vector extras = new Vector();

    /**
     * Reads the SafeBags of a SafeContents: certificates (certBag) go to entries; keys (keyBag,
     * pkcs8ShroudedKeyBag, decrypted with the password given to load) to keys and values, by their
     * localKeyId, as the text of their PKCS#8 encoding, and their names to extras as well.
     */
    public void collectEntries(byte[] safeContents) {
        SequenceBlock bags = new SequenceBlock();
        bags.offset = 0x30;
        bags.decode(safeContents);
        for (int i = 0; i < bags.frames.size(); i++) {
            byte[] bag = bags.frameAt(i).value;
            ObjectIdentifier type = new ObjectIdentifier();
            TaggedNode value = new TaggedNode(0xA0);
            // decodeWith returns the position just after the [0] value, so the optional attribute
            // set is read only when bytes remain after it.
            int at = value.decodeWith(bag, type.readValue(bag, 0), new InflateStream());
            DefiniteLengthNode attributes = new DefiniteLengthNode();
            if (at < bag.length) {
                attributes.readValue(bag, at);
            }
            String name = readText(attributes.frames, AttributeNames.ROLE);
            byte[] content = value.next.toBytes();
            if (type.value.equals(BAG_CERTIFICATE)) {
                SequenceBlock certBag = new SequenceBlock();
                certBag.offset = 0x30;
                certBag.decode(content);
                BaseCodec der = new BaseCodec();
                der.offset = 4;
                // The second element of a certBag holds the certificate DER inside an OCTET
                // STRING, which is tag 4.
                der.decode(certBag.frameAt(1).value);
                SignedData certificate = new SignedData();
                certificate.readValue(der.value, 0);
                entries.add(certificate);
            } else if (type.value.equals(BAG_KEY) || type.value.equals(BAG_SHROUDED_KEY)) {
                if (type.value.equals(BAG_SHROUDED_KEY)) {
                    SigningHeader algorithm = new SigningHeader();
                    ByteArrayRecord encrypted = new ByteArrayRecord();
                    BaseCodec info = new BaseCodec();
                    info.offset = 0x30;
                    info.decode(content);
                    // The algorithm identifier is read first, and its returned position is where
                    // the encrypted OCTET STRING starts.
                    encrypted.readValue(info.value, algorithm.readValue(info.value, 0));
                    content = extractSigned(encrypted.value, algorithm.algorithm.value, algorithm.payload);
                }
                // The three adds happen together so that indices in keys, values and extras stay
                // aligned.
                keys.add(name);
                values.add(AsciiCodec.decode(content));
                extras.add(name);
            }
        }
    }

    // Decrypts PBE-encrypted content (PKCS#5 PBES2 or PKCS#12 PBE) with the password given to load.
    public byte[] extractSigned(byte[] encrypted, String algorithm, BaseCodec parameters) {
        try {
            // Re-encodes an EncryptedPrivateKeyInfo DER so the JCE can parse the algorithm and its
            // parameters.
            BitWriter info = new BitWriter();
            info.flags = 0x30;
            info.writeTag(0x30);
            info.writeString(algorithm);
            parameters.writeTo(info);
            info.endConstructed(false);
            info.writeBytes(encrypted, 4);
            javax.crypto.EncryptedPrivateKeyInfo pbe = new javax.crypto.EncryptedPrivateKeyInfo(info.encode().data);
            java.security.AlgorithmParameters pbeParameters = pbe.getAlgParameters();
            // For PBES2 the parameters' string form is used as the cipher name, because getAlgName
            // returns only the generic scheme name.
            String name = pbe.getAlgName().equals("PBES2") ? pbeParameters.toString() : pbe.getAlgName();
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(name);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance(name)
                    .generateSecret(new javax.crypto.spec.PBEKeySpec(source.toCharArray())), pbeParameters);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            // Every JCE failure, including a wrong password, surfaces as a ProtocolException with
            // code 271.
            throw new ProtocolException(e, 271, ProtocolException.describe(e));
        }
    }

    // PKCS#12 bag types (RFC 7292).
    public static final String BAG_KEY = "1.2.840.113549.1.12.10.1.1";
    public static final String BAG_SHROUDED_KEY = "1.2.840.113549.1.12.10.1.2";
    public static final String BAG_CERTIFICATE = "1.2.840.113549.1.12.10.1.3";

    public void load(byte p[], String s) {
        // Empty input returns early and leaves all state unchanged.
        if (p.length == 0) {
            return;
        }
        if (AsciiCodec.isAscii(p)) {
            p = AsciiCodec.convert(1, p);
        }
        // Set before any extractSigned call, because decryption reads the password from this
        // field.
        source = s;
        ServiceActionHitResult parser = new ServiceActionHitResult();
        parser.parse(p);
        SequenceOf sequence = new SequenceOf();
        BaseCodec root = parser.lengthDecoder.buffer.next;
        // A root that is not constructed yields no items, so the no-certificate exception below is
        // thrown.
        if (root instanceof ConstructedEncoder) {
            sequence.addAll(((ConstructedEncoder) root).content);
        }
        for (int i = 0; i < sequence.frames.size(); i++) {
            BaseCodec item = ((CipherRecordLayer) sequence.frameAt(i)).buffer.next;
            if (item instanceof ConstructedEncoder) {
                collectEntries(((ConstructedEncoder) item).content);
            } else if (item instanceof SignatureAlgorithmEncoder) {
                Asn1Sequence params = ((SignatureAlgorithmEncoder) item).parameters;
                String algorithmName = params.serialNumber.algorithm.value;
                BaseCodec algorithmParams = params.serialNumber.payload;
                collectEntries(extractSigned(params.digest.blocks, algorithmName, algorithmParams));
            }
        }
        parent = entries.size() == 0 ? ((Packet2) (null)) : new Packet2((SignedData) entries.get(0));
        if (parent == null) {
            // Thrown whenever no certBag was found, even if keys were collected.
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("",18878,5,2));
        }
        // Load the first extra whose value is not plain ASCII as a certificate
        for (int j = 0; j < extras.size(); j++) {
            // Keys whose stored text is entirely ASCII are skipped, and the break stops after the
            // first key that is loaded.
            if (AsciiCodec.isAscii(getValue((String) extras.get(j)))) {
                continue;
            }
            error = new CertificateHolder();
            CryptoUtil.loadPrivateKey(error, getValue((String) extras.get(j)));
            break;
        }
    }
}
