// Stand-in for the crash-reporting SDK's user metadata (an outside class that no served package has);
// the bridge only hands it on, so it has no members.
package n4;

public class m_2 {}
