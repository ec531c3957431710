/*
 * Declares a single no-argument reset method for implementing types.
 */
package app.text;

public interface Resettable {
	void reset();
}
