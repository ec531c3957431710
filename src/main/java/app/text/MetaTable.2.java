package app.text;
import java.util.Vector;

public class MetaTable {

    public Vector entries = new Vector();
    public Vector extras = new Vector();
    public Packet2 parent;
    public CertificateHolder error;
    public String source;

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
        BerReader root = parser.lengthDecoder.pending.sink;
        if (root instanceof ConstructedEncoder) {
            sequence.addAll(((ConstructedEncoder) root).content);
        }
        for (int i = 0; i < sequence.items.size(); i++) {
            BerReader item = ((CipherRecordLayer) sequence.itemAt(i)).buffer.header;
            if (item instanceof ConstructedEncoder) {
                collectEntries(((ConstructedEncoder) item).content);
            } else if (item instanceof SignatureAlgorithmEncoder) {
                Asn1Sequence params = ((SignatureAlgorithmEncoder) item).parameters;
                String algorithmName = params.serialNumber.algorithm.name;
                BerReader algorithmParams = params.serialNumber.params;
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
