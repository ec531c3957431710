/*
 * Subclass of AbstractSponge that adds no members and inherits all of its behaviour.
 */
package app.text;

public class PlainSpec extends AbstractSponge
 {
 }
