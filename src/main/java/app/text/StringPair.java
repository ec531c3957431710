/*
 * Plain holder for two strings, kept in constructor order.
 */
package app.text;

public class StringPair {
	public String first;
	public String second;

	public StringPair(String value1, String value2) {
		this.first = value1;
		this.second = value2;
	}
}
