/*
 * Holds a single int compile-time constant, which javac copies into each class that references it.
 */
package app.ids;

public final class LayoutIds {
	public final static int layoutId = /* layoutId */ 2130903040;
}
