/*
 * Keeps strings in a Vector with lenient index-based reads: an out-of-range index or a null entry
 * reads as an empty string, and text that is not a number reads as 0.
 */
package app.text;

import java.util.Vector;

public class StringList
{
  public Vector items = new Vector();

  @Override
  public String toString()
  {
    // Produces, for example, [a,b,c]; an empty list gives [].
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    final int listSize = items.size();
    if (listSize > 0)
    {
     sb.append(items.elementAt(0).toString());
     for (int index=1;index<listSize;index++)
     {
      sb.append(",");
      sb.append(items.elementAt(index).toString());
     }
    }    
    sb.append("]");
    return sb.toString();
  }

  public int size()
  {
    return items.size();
  }
  
  public int set(int index,String text)
  {
   // Unlike get, this does not check the index, so an out-of-range index makes the Vector throw.
   items.setElementAt(text, index);
   return 0;
  }
  
  public int add(String text)
  {
    items.addElement(text);
    return 0;
  }

  public String get(int i)
  {
    if (i >= 0 && i < items.size())
    {
      Object o = items.elementAt(i); 
      if (o == null)
      {
        return "";
      }

      return o.toString(); 
    }
    return "";
  }
   
  public int truncate(int length)
  {
    // Growing the list pads it with null entries, which get then reports as empty strings.
    items.setSize(length);
    return 0;
  }
  
  public int getInt(int i)
  {
   try
    {
     // Example: "42" gives 42, while "4x", an empty string or an out-of-range index gives 0.
     return Integer.parseInt(get(i));
    }
    catch (Exception ex)
    {
      return 0;
    }
  }

  public void clear()
  {
   items.setSize(0);
  }
  
  public int lengthAt(int i)
  {
    String s = get(i);
    // An out-of-range index or a null entry gives length 0.
    return s.length();
  }

}
