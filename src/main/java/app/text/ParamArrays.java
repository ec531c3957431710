/*
 * Splits a list of ParamHolder entries into parallel key and value arrays sharing indexes; an
 * empty list leaves both null.
 */
package app.text;

public class ParamArrays {
   public String keys[] = null;
   public String values[] = null;

   public ParamArrays(CloneableList list) {
      if(list.size() == 0) return;
      keys = new String[list.size()];
      values = new String[list.size()];
      for(int i = 0; i < list.size(); i++) {
         keys[i] = ((ParamHolder) list.get(i)).getLeftString();
         values[i] = ((ParamHolder) list.get(i)).getRightString();
      }
   }
}
