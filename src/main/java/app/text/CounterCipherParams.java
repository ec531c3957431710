package app.text;

public class CounterCipherParams extends FrameHeader {

    public int counter = 0;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        counter = new PacketBuffer(this.payload).readInt();
    }

    @Override
    public byte[] toBytes() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeInt(counter);
        this.messageType = 8;
        this.payload = pb.toByteArray();
        return super.toBytes();
    }
}
