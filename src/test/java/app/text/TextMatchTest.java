/*
 * Tests cover text matching: StringDecoder.matchWildcard's glob patterns, RegexScanner stepping
 * through matches, TokenCursor look-ups in a parsed JSON tree, and name and namespace-prefix
 * checks in XmlAttribute, QualifiedName, SymbolScopes and PathNode.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.regex.Pattern;
import org.junit.Test;

public class TextMatchTest {
  private static boolean match(String text, String pattern, boolean ignoreCase) {
    // Both the text and the pattern are matched from index 0.
    return StringDecoder.matchWildcard(text.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase);
  }

  @Test
  public void matchesWildcards() {
    assertTrue(match("report.TXT", "*.txt", true));
    // Without ignoreCase, "TXT" does not match "txt".
    assertFalse(match("report.TXT", "*.txt", false));
    assertTrue(match("data7.csv", "data[0-9].c?v", false));
    assertFalse(match("dataX.csv", "data[0-9].csv", false));
    // A backslash makes "?" literal, so only a real question mark matches.
    assertTrue(match("a?c", "a\\?c", false));
    assertFalse(match("abc", "a\\?c", false));
    assertFalse(match("ab", "a", false));
    assertTrue(match("a", "a*", false));
    assertFalse(match("", "?", false));
    // An unclosed bracket never matches, even when the character would be in the set.
    assertFalse(match("x", "[", false));
    assertFalse(match("b", "[a", false));
    assertFalse(match("ab", "[a", false));
  }

  @Test
  public void scansRegexMatches() {
    CompiledPattern pattern = new CompiledPattern("b+", 4);
    RegexScanner scanner = new RegexScanner("b+", pattern.pattern.matcher("aBbcb"));
    assertTrue(scanner.matched);
    // position is the end index of the current match in "aBbcb": the first match ends at 3, and
    // the lone "b" at index 4 ends at 5.
    assertEquals(3, scanner.position);
    assertTrue(scanner.findNext());
    assertEquals(5, scanner.position);
    assertFalse(scanner.findNext());
    // reset returns the scanner to the first match.
    scanner.reset();
    assertEquals(3, scanner.position);
    assertEquals(Pattern.DOTALL, new CompiledPattern("x", 3).flags);
    assertEquals(Pattern.MULTILINE, new CompiledPattern("x", 2).flags);
  }

  @Test
  public void walksDocumentTreeByCursor() {
    Config2 doc = new Config2(new ConfigHandler(null, null), null);
    doc.process("{\"a\": {\"b\": 1}, \"c\": 3}");
    TokenCursor cursor = new TokenCursor();
    cursor.items = new Vector<>();
    cursor.items.add("A");
    cursor.items.add("b");
    // Name "A" finds key "a", so the look-up ignores case. The cursor's index advances as names
    // are used, which is why it is set back to 0 before the cursor is reused.
    assertEquals("1", doc.document.resolveCursor(cursor).getText());
    cursor.index = 0;
    cursor.items.set(1, "x");
    // A name missing from the tree gives null rather than a node.
    assertNull(doc.document.resolveCursor(cursor));
    // a cursor with no names left stays where it is
    cursor.items.clear();
    cursor.index = 0;
    assertSame(doc.document, doc.document.resolveCursor(cursor));
    // The root has two members, so the first child is the one just before the last.
    assertSame(doc.document.firstChild, doc.document.lastChild.prevSibling);
  }

  @Test
  public void comparesNamesAndResolvesPrefixes() {
    // Compared with a String, a QualifiedName is matched against its first constructor argument.
    assertTrue(new QualifiedName("x", "p").equals("x"));
    XmlAttribute attr = new XmlAttribute("id", "urn:a", "p", "say \"hi\"");
    assertTrue(attr.equals("p:id"));
    assertFalse(attr.equals("q:id"));
    // Two attributes compare equal on local name and namespace even when their prefix and value
    // differ.
    assertTrue(attr.equals(new XmlAttribute("id", "urn:a", "", "")));
    // The value is written in single quotes, and its double quotes are left as they are.
    assertEquals("p:id='say \"hi\"'", attr.toString());

    SymbolScopes scopes = new SymbolScopes();
    QualifiedName ns = new QualifiedName("urn:a", "p");
    scopes.add(ns);
    assertSame(ns, scopes.find("p"));
    assertNull(scopes.find(null));

    PathNode root = new PathNode();
    root.namespaces.add(ns);
    // The child is linked to root as its parent, so resolvePrefix can find the namespaces declared
    // on root.
    PathNode item = new PathNode(root, new MessageParts("item"), new Vector(), new Vector(), 0, 1);
    root.firstChild = item;
    root.childCount = 1;
    assertSame(item, root.getChild(0));
    assertNull(root.getChild(1));
    assertEquals("urn:a", item.resolvePrefix("p"));
    // An unknown prefix resolves to "" rather than null.
    assertEquals("", item.resolvePrefix("q"));
    assertTrue(item.matchesName("ITEM"));
    assertFalse(item.matchesName("other"));
  }
}
