/*
 * An event tied to a source object, carrying a byte payload that stays null until assigned.
 */
package app.text;

import java.util.EventObject;

public class DataEvent extends EventObject  
{  
    public byte[] payload = null;
    
    public DataEvent(Object source)  
    {  
        super(source);
    }
}
