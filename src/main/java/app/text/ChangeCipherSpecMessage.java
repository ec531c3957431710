package app.text;

/** The PING frame (type 1): the type byte alone, to make the peer acknowledge. */
public class ChangeCipherSpecMessage extends Atom {
    public ChangeCipherSpecMessage() {
        type = 1;
    }

    @Override
    public void write(ReadResultImpl out) {
        out.writeByte((byte) 1);
    }
}
