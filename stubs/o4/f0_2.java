// Stand-in for the crash-reporting SDK's report model (an outside class that no served package has);
// the native session files name only its nested application-exit record, which has no called members.
package o4;

public class f0_2 {

  public static class a_2 {}
}
