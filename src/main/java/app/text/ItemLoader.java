package app.text;

import java.util.Vector;

public class ItemLoader {

    public Vector items = new Vector();

    public Packet2 packet = null;

    public void load(byte[] buffer) {
        CipherRecordLayer layer = new CipherRecordLayer();
        layer.read(buffer);
        if (layer.buffer.header instanceof Frame) {
            Frame frame= (Frame)layer.buffer.header;
            for (int i = 0; i < frame.optionalA.elements.size(); i++) {
                items.add(frame.optionalA.get(i));
            }
            CryptoUtil.process(items);
            packet = items.size() != 0 ? new Packet2((SignedData) items.get(0)) : null;
        } else {
            throw new ProtocolException(null,271, StringDecoder.unscrambleString("", 20132, 38, 65));
        }
    }
}
