/*
 * Holds counters (count, timeout, peak, minimum, total) tied to a LogWriter and formats them into
 * one line. The constructor takes the writer's backoff and sets timeout from defaultTimeout, and
 * log adds that line to a prefixed message only when the writer allows it.
 */
package app.text;

public class StatsTracker {
	public static final String headerLabel		= 	StringDecoder.unscrambleString(
	  "", 513, 10, 59);
	public static final String totalLabel		= 	StringDecoder.unscrambleString(
	  "", 523, 8, 4);
	public static final String footerLabel	 	= 	StringDecoder.unscrambleString(
	  "", 531, 20, 54);
	
	// Prefix for messages written by "log".
	public static final String logPrefix	=	StringDecoder.unscrambleString(
	  "", 551, 21, 62);
	
	public long count = 0;
	public long timeout = 0;
	public long peak = 0;
	/**
	 * Starts at Long.MAX_VALUE, so toString shows that value until something lowers it.
	 */
	public long minimum = Long.MAX_VALUE;
	public long total = 0;
	public Backoff session = null;
	public String name = headerLabel;
	public LogWriter logger;
	
	public StatsTracker(LogWriter logWriter) {
		logger = logWriter;
		// A null logWriter throws NullPointerException here.
		session = logWriter.getBackoff();
		timeout = defaultTimeout();
	}
	
	@Override
	public String toString() { 
		// Neither total nor session appears in this text.
		return (
			  StringDecoder.unscrambleString("", 692, 6, 86)
			+ name
			+ StringDecoder.unscrambleString("", 698, 17, 103) + count
			+ StringDecoder.unscrambleString("", 715, 20, 118) + timeout
			+ StringDecoder.unscrambleString("", 735, 3, 101)
			+ StringDecoder.unscrambleString("", 738, 16, 89) + minimum
			+ StringDecoder.unscrambleString("", 754, 31, 84) + peak + ""
		);
	}

	/**
	 * Being final, subclasses cannot change this 12000 default.
	 */
	public final int defaultTimeout() {
		return 12000;
	}
	
	// Only writes when the logger is verbose and at level 3 or above.
	public void log(String msg) {
		if(logger.level >= 3 && logger.verbose) {
			logger.logMessage3((logPrefix + msg) + "" + this.toString());
		}
	}
}
