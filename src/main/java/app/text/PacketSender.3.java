package app.text;

public class PacketSender {

    public int count = 0;

    public void process(CounterCipherParams msg) {
        // States 2 and 6 do not accept this message
        if (count == 2 || count == 6) {
            throw new ProtocolException(null, 1,
                    StringCipher.decode("",
                    4322, 57, 87) + lookupString(count) + "");
        }

        sendMessage((Message2) msg);
    }

}
