/*
 * A subtype of ObjectIdentifier that adds no fields or behavior.
 */
package app.text;

public class CodecVariant extends ObjectIdentifier {
}
