/*
 * Extends the listener with logging callbacks for id-tagged messages, numeric codes and byte
 * ranges.
 */
package app.text;

public interface LogSink2 extends SslListener 
{
    public void fireLog(int id, String s, String s2);
    
    public void logTagged(int id, String s);
    
    public void logLong(long val);
    
    /**
     * off and len pick the slice of bytes to record.
     */
    public void logBytes(long ms, byte[] bytes, int off, int len);
    
    public void logError(int id, String s);
    
    public void logError(long val);
    
    public void logInfo(int id, String s);
    
    public void reportInfoCode(long val);
}
