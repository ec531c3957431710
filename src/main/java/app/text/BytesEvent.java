/*
 * Event object that carries a public byte array alongside its source; the array stays null until a
 * caller sets it.
 */
package app.text;

import java.util.EventObject;

public class BytesEvent extends EventObject
{
  public byte[] data = null;

  public BytesEvent(Object source)
  {
    super(source);
  }

}
