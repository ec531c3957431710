/*
 * A CongestionWindow that the constructor seeds with limit and window equal to now and maxWindow
 * equal to deadline. toString prefixes a decoded label to the parent's text. update only
 * delegates.
 */
package app.text;

public class TimedEntry
extends CongestionWindow {

    public TimedEntry(LogWriter out, long now, long deadline) {
        super(out);
        this.limit = now;
        this.window = now;
        this.maxWindow = deadline;
    }

    @Override
    public String toString() {
        String next = StringDecoder.unscrambleString("", 209, 11, 15);
        return next + super.toString();
    }

    @Override
    public long update() {
        return super.update();
    }
}
