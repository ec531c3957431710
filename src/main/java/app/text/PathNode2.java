/*
 * Forms a tree of named nodes and finds descendants by path. resolvePath and resolveCursor consume
 * one segment per token, split off an optional bracketed qualifier, pick a child by name, by the
 * n-th match along nextMatch, or by a match counted back from lastChild along prevSibling, then
 * recurse into it with the remaining tokens. A null result means a segment did not resolve.
 */
package app.text;

import java.util.StringTokenizer;

public class PathNode2 extends BaseConfig {
   public PathNode2 firstChild;
   public PathNode2 lastChild;
   public PathNode2 nextSibling;
   public PathNode2 nextMatch;
   public PathNode2 parent;
   public StringBuffer text;
   public String name;
   /**
    * Position a qualifier selected, written by the lookups; the path strings print it in place of
    * an empty name.
    */
   public int value;
   public int index;
   public int originalIndex;
   public int level;
   public int childCount;
   public int flags;

   // Splits an optional bracketed qualifier off the segment into aout[0] and returns the rest.
   public static String extractBracket(String s, String[] aout) {
      String s1 = s; 
      if(s.contains("")) {
         StringBuffer stringbuffer = new StringBuffer();
         for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash before a bracket or backslash is dropped and the next character copied
            // as is, so an escaped '[' never starts a qualifier.
            if(c == 92 && i + 1 < s.length()) {
               char c1 = s.charAt(i + 1);
               if(c1 == 91 || c1 == 93 || c1 == 92) {
                  stringbuffer.append(s.charAt(++i)); 
                  continue;                   
               }
            }
            // At an unescaped '[' with a closing marker after it, the text between goes to aout[0]
            // and copying stops, discarding the rest of the segment.
            if(c == 91) {
               int j = s.indexOf("", i);
               if(j > i + 0) {
                  aout[0] = s.substring(i + 1, j); 
                  break;                   
               }
            }
            stringbuffer.append(c); 
         }

         s1 = stringbuffer.toString();          
      } else if(s.contains("")) {
         int k = s.indexOf("");
         int l = s.indexOf("", k);
         if(l > k + 0) {
            s1 = s.substring(0, k);          
            aout[0] = s.substring(k + 1, l);            
         }
      }
      return s1;
   }

   /**
    * An empty string counts as numeric, since the loop finds no non-digit.
    */
   public static boolean isNumeric(String s) {
      boolean flag = true;       
      for(int i = 0; i < s.length(); i++) {
         if(!Character.isDigit(s.charAt(i))) {
            flag = false;             
            break;             
         }
      }
      return flag;
   }

   /**
    * Builds the value digit by digit from '0' offsets, for example "42": 0*10+4=4, then 4*10+2=42;
    * callers check isNumeric first.
    */
   public static int parseDecimal(String s) {
      int i = 0; 
      for(int j = 0; j < s.length(); j++) {
         i = i * 10 + ((int) s.charAt(j) - 48);             
      }
      return i;
   }

   public PathNode2(PathNode2 parent, String name, int index) {
      text = new StringBuffer();
      childCount = 0;
      value = 0;
      flags = 0;
      this.name = name;
      this.parent = parent;
      this.index = index;
      originalIndex = index; 
   }

   public PathNode2() {
      text = new StringBuffer();
      childCount = 0;
      name = ""; 
      value = 0;
      flags = 0;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();       
   }

   /**
    * flag lets the first segment match this node itself, which then overrides any child chosen;
    * flag1 marks numeric qualifiers as zero-based, so they are shifted to one-based before the
    * range check against childCount. Recursive calls pass flag false.
    */
   public PathNode2 resolvePath(StringTokenizer stringtokenizer, boolean flag, boolean flag1) {
      String s = stringtokenizer.nextToken(); 
      PathNode2 pathnode2 = null;
      if(s.equals("")) {
         pathnode2 = this;          
      } else if(s.equals("")) {
         pathnode2 = parent;          
      } else {
         String as[] = {"",}; 
         s = extractBracket(s, as);
         String s1 = as[0]; 
         if(s1.length() > 0 && firstChild != null) {
            // Counts matching children forward; with qualifier 2 over children a, b, a looking for
            // a, the first a leaves 1, the second leaves 0 and is returned with value 2.
            if(isNumeric(s1)) {
               int i = parseDecimal(s1);               
               if(flag1) i++;
               if(i < 1 || i > childCount) return null;
               if(!flag) {
                  for(pathnode2 = firstChild; pathnode2 != null; pathnode2 = pathnode2.nextMatch) {
                     if(pathnode2.matchesName(s)) i--;
                     if(i == 0) break;                        
                  }

                  if(pathnode2 != null) pathnode2.value = parseDecimal(s1);
               } else if(i != 1) return null;
            } else {
               // A non-numeric qualifier must start with a fixed prefix and may carry '-N' after a
               // hyphen; the walk from lastChild skips N matches, so N of 0 picks the last match,
               // and value becomes childCount minus N.
               if(!s1.startsWith(StringDecoder.unscrambleString("", 4, 6, 25))) return null;                
               int j = 0; 
               int k = s1.indexOf('-');
               if(k > -1) {
                  String s2 = s1.substring(k + 1).trim(); 
                  if(!isNumeric(s2)) return null;
                  j = parseDecimal(s2);
               }
               pathnode2 = lastChild;
               int i1 = pathnode2.parent.childCount - j;
               for(; pathnode2 != null; pathnode2 = pathnode2.prevSibling) {
                  if(pathnode2.matchesName(s)) {
                     if(j == 0) break;
                     j--;
                  }
               }

               if(pathnode2 != null) pathnode2.value = i1;
            }
         } else if(!flag) {
            for(pathnode2 = firstChild; pathnode2 != null; pathnode2 = pathnode2.nextMatch) if(pathnode2.matchesName(s)) break;
         }
      }
      if(flag && matchesName(s)) pathnode2 = this; 
      if(stringtokenizer.hasMoreTokens() && pathnode2 != null) {
         return pathnode2.resolvePath(stringtokenizer, false, flag1);          
      } else {
         return pathnode2;         
      }
   }
   /**
    * Zero-based counterpart of resolvePath that pulls segments from a TokenCursor; an exhausted
    * cursor or certain marker tokens resolve to this node, and one other marker yields null.
    */
   public PathNode2 resolveCursor(TokenCursor tokencursor) {
      String s;
      if(tokencursor.items != null && tokencursor.hasNext()) {
         s = tokencursor.items.get(tokencursor.index++);          
      } else {
         s = null;          
      }
      PathNode2 pathnode2 = null;
      if(s != null && !s.equals("") && !s.equals("")) {
         if(s.equals("")) return null;
         String as[] = {"",}; 
         String s1 = extractBracket(s, as); 
         int i = 0; 
         String s2 = as[0]; 
         if(s2.length() > 0 && firstChild != null) {
            if(isNumeric(s2)) {
               int j = parseDecimal(s2);               
               // Qualifier 0 selects the first matching child, since the walk stops once j drops
               // below zero; values outside 0 to childCount-1 give null.
               if(j < 0 || j >= childCount) return null;
               for(pathnode2 = firstChild; pathnode2 != null; pathnode2 = pathnode2.nextMatch) {
                  if(pathnode2.matchesName(s1)) j--;
                  if(j < 0) break;                     
               }

               if(pathnode2 != null) pathnode2.value = parseDecimal(s2);
            } else {
               if(!s2.startsWith(StringDecoder.unscrambleString("", 10, 6, 2))) { return null; }
               int k = s2.indexOf(""); 
               if(k > -1) {
                  String s3 = s2.substring(k + 1).trim(); 
                  if(!isNumeric(s3)) return null;
                  i = parseDecimal(s3);
               }
               pathnode2 = lastChild;
               int l = pathnode2.parent.childCount - i;
               for(; pathnode2 != null; pathnode2 = pathnode2.prevSibling) {
                  if(pathnode2.matchesName(s1)) {
                     if(i == 0) break;
                     i--;
                  }
               }

               if(pathnode2 != null) pathnode2.value = l;
            }
         } else for(pathnode2 = firstChild; pathnode2 != null; pathnode2 = pathnode2.nextMatch) if(pathnode2.matchesName(s1)) break;
      } else pathnode2 = this; 
      if(tokencursor.hasNext() && pathnode2 != null) {
         return pathnode2.resolveCursor(tokencursor);          
      } else {
         return pathnode2;         
      }
   }
   /**
    * Joins ancestor paths from the root down; a node with an empty name contributes its value
    * instead.
    */
   public String toPathString() {
      String s = parent == null ? "" : parent.toPathString(); 
      return String.valueOf(s) + "" + (name.length() > 0 ? name : "" + value + "");
   }

   public String toFullPathString() {
      String s = parent == null ? "" : parent.toFullPathString(); 
      return String.valueOf(s) + (name.length() > 0 ? (name.equals(StringDecoder.unscrambleString("", 0, 4, 26)) ? "" : "" + name + "") : "" + value + "");
   }

   /**
    * An empty segment, or one equal to the marker constant, matches every node; otherwise names
    * compare ignoring case.
    */
   public boolean matchesName(String s) {
      if(s.length() == 0 || s.equals("")) return true;         
      else return name.equalsIgnoreCase(s);                        
   }

   public String getText() {
      return text.toString();       
   }

   public String getName() {
      return name;       
   }

   /**
    * Backward sibling link walked from lastChild by the counted-from-end qualifiers.
    */
   public PathNode2 prevSibling;
}
