// Stand-in for the crash-reporting SDK's static session data (an outside class that no served package
// has); the bridge only hands it on to the native reporter, so it has no members.
package o4;

public class g0_2 {}
