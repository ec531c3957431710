/*
 * Decodes a buffer through a CipherRecordLayer, appends each frame of the resulting Frame to
 * items, orders them with CryptoUtil.orderChain, and wraps the first as packet.
 */
package app.text;

import java.util.Vector;

public class ItemLoader {

    public Vector items = new Vector();

    public Packet2 packet = null;

    public void load(byte[] buffer) {
        CipherRecordLayer layer = new CipherRecordLayer();
        layer.decode(buffer);
        if (layer.buffer.next instanceof Frame) {
            Frame frame= (Frame)layer.buffer.next;
            for (int i = 0; i < frame.optionalA.frames.size(); i++) {
                items.add(frame.optionalA.frameAt(i));
            }
            CryptoUtil.orderChain(items);
            // The first ordered item is cast to SignedData; with no items, packet is set to null.
            packet = items.size() != 0 ? new Packet2((SignedData) items.get(0)) : null;
        } else {
            // Any decoded result other than a Frame ends the load with a ProtocolException.
            throw new ProtocolException(null,271, StringDecoder.unscrambleString("", 20132, 38, 65));
        }
    }
}
