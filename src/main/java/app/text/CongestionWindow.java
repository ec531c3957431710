package app.text;

public class CongestionWindow {
  public static final String LOG_TAG = StringDecoder.unscrambleString("", 0, 15, 91);
  // the max offset that has been ACK'd
  public long acked = 0;
  // the max offset that has been ACK requested
  public long target = 0;
  // the target last reported by advanceIfIdle
  public long lastTarget = 0;

  public long position = 0;
  public long limit = 0;

  public long window = 0;
  public long maxWindow = 0;

  public long lastTime = 0;
  public long lastPosition = 0;

  public Backoff rttEstimator = null;

  public LogWriter connection;

  public CongestionWindow(LogWriter connection) {
    this.connection = connection;
    this.rttEstimator = connection.getBackoff();
  }

  @Override
  public String toString() {
    return StringDecoder.unscrambleString("", 36, 10, 95) + acked
        + StringDecoder.unscrambleString("", 46, 14, 85) + target
        + StringDecoder.unscrambleString("", 60, 17, 97) + lastTarget
        + StringDecoder.unscrambleString("", 77, 3, 45)
        + StringDecoder.unscrambleString("", 80, 10, 95) + position
        + StringDecoder.unscrambleString("", 90, 17, 51) + limit
        + StringDecoder.unscrambleString("", 107, 21, 89) + window + "";
  }

  public long update() {
    if (!isBufferLow()) {
      return 0;
    }
    long bytesSinceLastDecided = position - lastPosition;
    if (bytesSinceLastDecided > window / 2) {
      int baseRtt = rttEstimator.getBaseDelay();
      if (baseRtt != 0) {
        float ratio = (float) bytesSinceLastDecided / window;
        long currentTime = System.currentTimeMillis();
        // grow the window when the data went out faster than the base delay allows for
        if (currentTime - lastTime < ratio * 4 * baseRtt) {
          window = Math.min(2 * window, maxWindow);
        }
        markSample(currentTime);
      }
    }
    limit = position + window;
    return limit;
  }

  public void markSample(long t) {
    this.lastTime = t;
    this.lastPosition = position;
  }

  public void log(String message) {
    LogWriter writer = connection;
    if (writer.logLevel >= 3 && writer.debugEnabled) {
      writer.logMessage(LOG_TAG + message + "" + toString());
    }
  }

  public boolean isBufferLow() {
    return limit - position <= window * 0.25;
  }

  // amount of previously sent data yet to be ACKed
  public long pendingCount() {
    return acked > target ? 0 : (target - acked);
  }

  public void extendTarget(long targetPosition) {
    if (targetPosition > target) {
      target = targetPosition;
      log(StringDecoder.unscrambleString("", 15, 21, 56));
    }
  }

  public boolean advanceIfIdle() {
    if (pendingCount() == 0 && target != lastTarget) {
      lastTarget = target;
      return true;
    }
    return false;
  }

  // bytes sent against target
  public long usage = 0;

  // the credit left: what target allows beyond the bytes sent
  public long getCredit() {
    return Math.max(target - usage, 0);
  }
}
