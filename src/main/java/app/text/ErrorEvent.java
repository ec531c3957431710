/*
 * Event object carrying an error code, message and source label, which start as 0, null and null.
 */
package app.text;

import java.util.EventObject;

public class ErrorEvent extends EventObject
{

  public int errorCode = 0;
  public String errorMessage = null;
  public String errorSource = null;
	
  public ErrorEvent(Object source)
  {
	 super(source);
  }
	
  
}
