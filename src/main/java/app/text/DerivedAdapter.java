/*
 * Subclass of ByteArrayRecord that adds no fields or methods.
 */
package app.text;

public class DerivedAdapter extends ByteArrayRecord {

}
