/*
 * Empty subclass that adds nothing to AbstractSponge's inherited behaviour.
 */
package app.text;

public class CipherDefaults extends AbstractSponge {
}
