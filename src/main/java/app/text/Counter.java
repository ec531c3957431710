package app.text;

/** The HTTP/3 CANCEL_PUSH frame (type 3): its payload is the push id as a varint. */
public class Counter extends Message3 {
    public Counter() {
        size = 3;
    }
}
