package nts;

public class Channel2 {

  public Object delegate = null;

  // Runs the string decoder once when the class is loaded.
  static {
    StringDecoder.unscrambleString(
      "",
      12, 3, 79
    );
  }

}
