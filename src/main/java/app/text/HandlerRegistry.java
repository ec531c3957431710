package app.text;

public class HandlerRegistry extends RecordTable {
    public static final String LABEL = StringDecoder.unscrambleString("", 2831,
            41, 80);

    @Override
    public String getName() {
        return LABEL;
    }
}
