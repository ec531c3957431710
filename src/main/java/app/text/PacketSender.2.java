package app.text;

public class PacketSender
{

    public void sendMessage(Message2 packet)
    {
        channel.write(packet.toBytes());
        String s = defaultLabel;
        channel.send(StringDecoder.unscrambleString("", 2621, 26, 37) + describe(packet.kind) + "" + packet.kind + "", s);
    }

    public Channel channel = null;
    public boolean active = false;
}
