package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class Http2FramesTest {
  @Test
  public void framesParseBackToEqualFields() {
    ExtendedFrame data = new ExtendedFrame();
    data.data = new byte[] {1, 2, 3};
    data.dataLength = 4;
    data.sequence = 5;
    byte[] wire = data.toBytes();
    // length 8, type DATA, flag PADDED, stream 5, pad length, data, padding
    assertArrayEquals(new byte[] {0, 0, 8, 0, 8, 0, 0, 0, 5, 4, 1, 2, 3, 0, 0, 0, 0}, wire);
    ExtendedFrame dataIn = new ExtendedFrame();
    dataIn.parse(wire);
    assertArrayEquals(data.data, dataIn.data);
    assertEquals(5, dataIn.sequence);

    IntByteRecord priority = new IntByteRecord();
    priority.number = 3;
    priority.flag = 200;
    IntByteRecord priorityIn = new IntByteRecord();
    priorityIn.parse(priority.toBytes());
    assertEquals(2, priorityIn.majorVersion);
    assertEquals(3, priorityIn.number);
    assertEquals(200, priorityIn.flag);

    CounterCipherParams update = new CounterCipherParams();
    update.counter = 65535;
    CounterCipherParams updateIn = new CounterCipherParams();
    updateIn.parse(update.toBytes());
    assertEquals(8, updateIn.majorVersion);
    assertEquals(65535, updateIn.counter);

    VersionedRecord goaway = new VersionedRecord();
    goaway.majorVersion = 11;
    goaway.minorVersion2 = 2;
    VersionedRecord goawayIn = new VersionedRecord();
    goawayIn.parse(goaway.toBytes());
    assertEquals(7, ((Message2) goawayIn).majorVersion);
    assertEquals(11, goawayIn.majorVersion);
    assertEquals(2, goawayIn.minorVersion2);
  }

  @Test
  public void paddingAsLongAsTheFrameIsRefused() {
    // length 3, DATA, PADDED, stream 1, pad length 3
    byte[] wire = {0, 0, 3, 0, 8, 0, 0, 0, 1, 3, 0, 0};
    assertThrows(ProtocolException.class, () -> new ExtendedFrame().parse(wire));
    assertThrows(IllegalArgumentException.class, () -> new CounterCipherParams().parse(new byte[] {0, 0, 9, 8, 0, 0, 0, 0, 0}));
  }
}
