// Stand-in for the remote-config interop interface (an outside class that no served package has):
// the component runtime hands an implementation in; a subscriber registers for a namespace.
package p5;

public interface a_2 {

  void a(String namespace, Object subscriber);
}
