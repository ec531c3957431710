/*
 * Tests ConfigHandler in three roles: writing document text, reading JSON-style text from a file
 * or a string, and holding named settings; NameValuePair helpers are tested too. Recorder is
 * passed as the listener and turns each call into a tagged word, so a whole sequence of events can
 * be compared as one string. Failures surface as ProtocolException, and expectCode checks the code
 * it carries; 10232 appears for out-of-order writes, malformed text and unknown paths.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTextTest {
  /**
   * Gives each test a fresh directory that JUnit deletes afterwards.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  // Records what ConfigHandler hands on to its listener.
  static class Recorder implements Logger2 {
    final StringBuilder log = new StringBuilder();
    public void begin() { log.append("begin "); }
    public void end() { log.append("end"); }
    /**
     * As readsFileAndSelectsByPath shows, the handler reports values through trace, names and
     * opening brackets through fatal and closing brackets through debug; error gets written text
     * and logAt gets error codes.
     */
    public void trace(String msg) { log.append("value:").append(msg).append(' '); }
    public void debug(String msg) { log.append("close:").append(msg).append(' '); }
    /**
     * warn leaves no mark in the log.
     */
    public void warn(String msg) { }
    public void error(String msg) { log.append("out:").append(msg).append(' '); }
    public void fatal(String msg) { log.append("open:").append(msg).append(' '); }
    public void logAt(int level, String msg) { log.append("error:").append(level).append(' '); }
  }

  /**
   * Fails unless the runnable throws a ProtocolException carrying exactly this code; any other
   * exception propagates.
   */
  private static void expectCode(int code, Runnable r) {
    try {
      r.run();
      fail();
    } catch (ProtocolException e) {
      assertEquals(code, e.getCode());
    }
  }

  // The writer's punctuation ({ } : , and quotes) is lost in the first commit, so names and values run together.
  @Test
  public void writesDocumentText() {
    Recorder rec = new Recorder();
    ConfigHandler h = new ConfigHandler(rec, null);
    h.startDocument();
    h.writeValue("n");
    // Numeric text given with 3 is normalized, so 000 becomes 0 and later -007.50 becomes -7.50,
    // while the quote in the value given with 2 is escaped.
    h.logLevel("000", 3);
    h.writeValue("s");
    h.logLevel("a\"b", 2);
    h.writeValue("list");
    h.endDocument();
    h.logLevel("-007.50", 3);
    h.startNewLine();
    h.endSection();
    h.flush();
    assertEquals("n0sa\\\"blist-7.50", h.getText());
    // Each written piece also reaches the listener's error method, and the empty entries come from
    // steps that write no text.
    assertTrue(rec.log.toString().startsWith("out: out:n out:0 out: out:s "));
  }

  @Test
  public void writerRefusesPartsOutOfOrder() {
    // Even without a listener, misordered calls throw: a name before startDocument, a value with
    // no name before it, flush while the document is open, and "maybe" given with 4.
    ConfigHandler h = new ConfigHandler(null, null);
    expectCode(10232, () -> h.writeValue("name"));
    h.startDocument();
    expectCode(10232, () -> h.logLevel("1", 3));
    expectCode(10232, h::flush);
    h.writeValue("b");
    expectCode(10232, () -> h.logLevel("maybe", 4));
  }

  @Test
  public void readsFileAndSelectsByPath() throws Exception {
    File f = folder.newFile("conf.json");
    Files.write(f.toPath(), "{\"a\": {\"b\": 12, \"c\": [true, null, \"x\\u0041\"]}, \"d\": \"e\"}".getBytes(StandardCharsets.UTF_8));
    Recorder rec = new Recorder();
    ConfigHandler h = new ConfigHandler(rec, null);
    h.filePath = f.getPath();
    h.load();
    // Events arrive in document order, and the escape is already decoded to A.
    assertEquals("begin open:{ open:a open:{ open:b value:12 open:c open:[ value:true value:null value:xA close:] close:} "
        + "open:d value:e close:} end", rec.log.toString());
    Config2 doc = h.context;
    assertTrue(doc.contains("a/b"));
    assertFalse(doc.contains("a/x"));
    // Path matching ignores case and the leading slash, so /A/C selects c, whose array has three
    // children.
    doc.select("/A/C");
    assertEquals("c", h.getSelectedName());
    assertEquals(3, h.getChildCount());
    assertEquals("xA", doc.rootNode.lastChild.getText());
    assertEquals(2, doc.rootNode.lastChild.level);
    doc.select("d");
    assertEquals("e", doc.report());
    // Selecting a name that doesn't exist throws 10232.
    expectCode(10232, () -> doc.select("q"));
  }

  @Test
  public void readsTextInPiecesAndReportsErrors() {
    Recorder rec = new Recorder();
    ConfigHandler h = new ConfigHandler(rec, null);
    Config2 doc = h.context;
    char[] part = "[1, {\"k\": \"]".toCharArray();
    doc.append(part, 0, part.length);
    // The first piece ends inside a string, and the listener gets nothing from the incomplete
    // text.
    assertEquals("", rec.log.toString());
    doc.append("\"}]".toCharArray(), 0, 3);
    assertTrue(doc.finished);
    // The ] inside the quoted string is kept as text, not taken as the closing bracket.
    assertEquals("]", doc.document.lastChild.firstChild.getText());

    h.path = "{\"a\": 1,\n \"b\" 2}";
    try {
      h.load();
      fail();
    } catch (ProtocolException e) {
      assertEquals(10232, e.getCode());
      assertTrue(e.getMessage(), e.getMessage().endsWith("at line 2, column 6"));
    }
    // The error code also reaches the listener through logAt.
    assertTrue(rec.log.toString().endsWith("error:10232 "));
    // Two top-level values and a number with a leading zero are both refused.
    h.path = "1 2";
    expectCode(10232, h::load);
    h.path = "[01]";
    expectCode(10232, h::load);
    // Surrounding spaces are allowed, the number keeps its original text, and getLevel returns 3,
    // the kind used for numbers when writing.
    h.path = "  -1.5e3 ";
    h.load();
    assertEquals("-1.5e3", h.context.report());
    assertEquals(3, h.getLevel());
  }

  @Test
  public void loadThrowsTheCheckedElementsText() {
    ConfigHandler h = new ConfigHandler(null, null);
    // Once checkTarget is found, load throws a ProtocolException with code 0 and that element's
    // text as its message.
    h.checkTarget = "error/text";
    h.path = "{\"error\": {\"text\": \"refused\"}}";
    try {
      h.load();
      fail();
    } catch (ProtocolException e) {
      assertEquals(0, e.getCode());
      assertEquals("refused", e.getMessage());
    }
  }

  @Test
  public void namedValuesFromText() {
    char[] text = "  \"x y\" ".toCharArray();
    // With both flags true, the surrounding spaces and quotes are stripped; with both false, the
    // range 1..4 comes back unchanged.
    assertEquals("x y", NameValuePair.extractValue(text, 0, text.length, true, true));
    assertEquals(" \"x", NameValuePair.extractValue(text, 1, 4, false, false));
    java.util.Vector pairs = new java.util.Vector();
    pairs.add(new NameValuePair("Host", "a"));
    pairs.add(new NameValuePair("port", "1"));
    // findValue matches names regardless of case and returns an empty string when none matches.
    assertEquals("1", NameValuePair.findValue(pairs, "PORT"));
    assertEquals("", NameValuePair.findValue(pairs, "user"));
  }

  // The option names are hidden; the marker that stands for a name still selects its option.
  @Test
  public void settingsByName() {
    ConfigHandler h = new ConfigHandler(null, null);
    String stamping = StringDecoder.unscrambleString("", 557, 16, 50);
    // name=value sets the option and returns an empty string, and the bare name returns the
    // current value as text; only stamping is set, readOnly stays false.
    assertEquals("", h.handleCommand(new HeaderParam(stamping + "=true")));
    assertTrue(h.context.stamping);
    assertFalse(h.context.readOnly);
    assertEquals("true", h.handleCommand(new HeaderParam(stamping)));
    String level = StringDecoder.unscrambleString("", 503, 11, 110);
    h.handleCommand(new HeaderParam(level + "=2"));
    assertEquals("2", h.handleCommand(new HeaderParam(level)));
    // 4 is refused where 2 was accepted, any change is refused once context.locked is set, and an
    // unknown name is refused; all three throw 202.
    expectCode(202, () -> h.handleCommand(new HeaderParam(level + "=4")));
    h.context.locked = true;
    expectCode(202, () -> h.handleCommand(new HeaderParam(level + "=1")));
    expectCode(202, () -> h.handleCommand(new HeaderParam("NoSuchSetting=1")));
  }
}
