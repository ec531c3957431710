/*
 * Holds two int compile-time constants, and styleIdB is styleIdA + 1.
 */
package app.ids;

public final class StyleIds {
	public final static int styleIdA = /* styleIdA */ 2131820545;
	public final static int styleIdB = /* styleIdB */ 2131820546;
}
