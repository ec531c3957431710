/*
 * Compiles a regular expression with java.util.regex, mapping option bits to Pattern flags.
 */
package app.text;

import java.util.regex.Pattern;

public class CompiledPattern {
     public Pattern pattern = null;
     public int flags = 0;

  // option bits: 1 dot-all, 2 multiline (only without 1), 4 case-insensitive
  public CompiledPattern(String rxp, int options) 
  {
    // Bit 1 wins over bit 2: options 3 gives DOTALL only, and options 7 gives DOTALL plus
    // CASE_INSENSITIVE.
    if ((options & 1) == 1) 
    {
      flags = Pattern.DOTALL;
    } else if ((options & 2) == 2) 
    {
      flags = Pattern.MULTILINE;
    } 
    
    if ((options & 4) == 4) 
    {
      flags |= Pattern.CASE_INSENSITIVE;
    } 

    pattern = Pattern.compile(rxp, flags);
  }

}
