package app.text;

public class PacketSender {

    public int count = 0;

    // Maps an index to its stored string; any other index yields the default entry.
    public final String lookupString(int idx) {
        return switch (idx) {
            case 1 -> StringDecoder.unscrambleString("", 1196, 6, 114);
            case 2 -> StringDecoder.unscrambleString("", 1202, 14, 28);
            case 3 -> StringDecoder.unscrambleString("", 1216, 15, 82);
            case 4 -> StringDecoder.unscrambleString("", 1231, 17, 103);
            case 5 -> StringDecoder.unscrambleString("", 1248, 16, 49);
            case 6 -> StringDecoder.unscrambleString("", 1264, 6, 80);
            case 0 -> StringDecoder.unscrambleString("", 1192, 4, 47);
            default -> StringDecoder.unscrambleString("", 1270, 7, 33);
        };
    }

}
