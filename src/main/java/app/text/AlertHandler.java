/*
 * Callback contract with one method for errors and one for timestamped events.
 */
package app.text;

public interface AlertHandler
{
    void onError(int digest, String information);
    
    void onEvent(long timeStamp, int version);
}
