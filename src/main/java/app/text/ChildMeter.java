/*
 * Tracks one id's window, usage and position, and mirrors each change into a parent window taken
 * from the connection. When super.update() enlarges this window, the parent is raised toward 1.5
 * times it, capped at its maxWindow. Credit is the smaller of the two windows' credit. advance
 * moves both positions and queues a request through each side's connection whenever its buffer is
 * low.
 */
package app.text;

public class ChildMeter extends CongestionWindow {
	public TimedEntry parent = null;
	public long id = 0;

	public ChildMeter(LogWriter connection, long id, long limit,
			long maxwindow, long target) {
		super(connection);
		this.parent = connection.getConnectionWindow();
		this.id = id;
		this.limit = limit;
		// The window starts out equal to the limit.
		this.window = limit;
		this.maxWindow = maxwindow;
		this.target = target;
	}

	@Override
	public String toString() {
		return StringDecoder.unscrambleString("", 501, 9, 9) + this.id
				+ StringDecoder.unscrambleString("", 510, 3, 21) + super.toString();
	}

	@Override
	public long update() {
		final long window = this.window;
		final long res = super.update();
		// Compared against the value captured before super.update(), so only growth reaches the
		// parent. Example: a window of 1000 gives npw 1500, applied only above the parent's
		// current window.
		if (this.window > window) {
			// The window grew, so update the parent's.
			// We expand the parent by a larger amount
			final CongestionWindow parent = this.parent;
			final long npw = (long) (this.window * 1.5);
			if (npw > parent.window) {
				parent.window = Math.min(npw, parent.maxWindow);
				parent.markSample(System.currentTimeMillis());
			}
		}
		return res;
	}

	public void addUsage(long delta) {
		this.usage += delta;
		// The parent's usage sums every child's delta.
		this.parent.usage += delta;
	}

	// Is the buffer low?
	@Override
	public boolean isBufferLow() {
		return super.isBufferLow();
	}

	@Override
	public long getCredit() {
		// Example: own credit 800 with parent credit 300 gives 300.
		return Math.min(super.getCredit(), this.parent.getCredit());
	}

	// Advance this meter and its parent
	public void advance(long amount) {
		// A zero position means nothing has advanced yet, so the time is marked before moving.
		if (this.position == 0) {
			markSample(System.currentTimeMillis());
		}
		this.position += amount;
		if (this.isBufferLow()) {
			this.log(StringDecoder.unscrambleString("", 470, 31, 125));
			this.connection.queueRequest(true, this.id);
		}

		// Same for the parent meter
		final CongestionWindow p = this.parent;
		if (p.position == 0) {
			p.markSample(System.currentTimeMillis());
		}
		p.position += amount;
		if (p.isBufferLow()) {
			p.log(StringDecoder.unscrambleString("", 178, 31, 54));
			// The parent's request passes false and -1 instead of this meter's id.
			p.connection.queueRequest(false, -1);
		}
	}

}
