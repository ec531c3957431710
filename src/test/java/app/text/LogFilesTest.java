/*
 * Checks RollingFileOutputStream, which writes to a path and reopens it once a byte limit is
 * reached, and NumberedFileInputStream, which reads the result back. Error cases are expected as
 * ProtocolException with specific codes.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFilesTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A single read of up to 64 bytes is enough for these small files; end of stream gives an empty
   * string.
   */
  private static String readAll(NumberedFileInputStream in) throws Exception {
    byte[] buf = new byte[64];
    int n = in.read(buf);
    in.close();
    return n < 0 ? "" : new String(buf, 0, n, StandardCharsets.US_ASCII);
  }

  // The log rolls over when maxBytes were written: the next byte goes to a freshly opened file.
  @Test
  public void rollsOverBySizeAndReadsBack() throws Exception {
    String path = new File(folder.getRoot(), "app.log").getPath();
    RollingFileOutputStream out = new RollingFileOutputStream(path, 4, true);
    out.write("abcdefgh".getBytes(StandardCharsets.US_ASCII));
    out.write('k');
    out.close();
    // Eight bytes at limit 4 fill two rolls. bytesWritten counts only the current file, which
    // holds just 'k'.
    assertEquals(1, out.bytesWritten);
    // the roll number's placeholder is a lost literal: every roll reopens the same name
    assertEquals("k", readAll(new NumberedFileInputStream(path)));

    // A limit of 0 means no rolling. The earlier "k" is gone, so true opens the file afresh, and
    // offset 2 with length 5 writes "23456".
    RollingFileOutputStream unlimited = new RollingFileOutputStream(path, 0, true);
    unlimited.write("0123456789".getBytes(StandardCharsets.US_ASCII), 2, 5);
    unlimited.close();
    assertEquals("23456", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.US_ASCII));
  }

  @Test
  public void refusesExistingFilesAndMissingOnes() throws Exception {
    File existing = folder.newFile("old.log");
    try {
      // With false, a path that already exists is refused.
      new RollingFileOutputStream(existing.getPath(), 10, false);
      fail();
    } catch (ProtocolException e) {
      assertEquals(8, e.getCode());
    }
    RollingFileOutputStream out = new RollingFileOutputStream(new File(folder.getRoot(), "new.log").getPath(), 2, false);
    try {
      // Three bytes at limit 2 force a roll.
      out.write(new byte[3]);
      fail("the roll reopens a file that now exists");
    } catch (ProtocolException e) {
      assertEquals(8, e.getCode());
    }
    try {
      new NumberedFileInputStream(new File(folder.getRoot(), "none.log").getPath());
      fail();
    } catch (ProtocolException e) {
      assertEquals(4, e.getCode());
    }
  }
}
