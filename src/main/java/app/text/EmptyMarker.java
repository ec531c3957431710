/*
 * Declares a class with no fields, methods or explicit constructor.
 */
package app.text;

public class EmptyMarker {
}
