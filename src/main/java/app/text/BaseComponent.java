/*
 * Abstract subtype of CipherParams that declares no members of its own.
 */
package app.text;

public abstract class BaseComponent extends CipherParams {}
