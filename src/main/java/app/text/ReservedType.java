/*
 * A public class with no members or behavior of its own.
 */
package app.text;

public class ReservedType {

}
