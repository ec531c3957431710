/*
 * Declares a SigningHeader subtype that adds no members of its own.
 */
package app.text;

public class DigestAdapter extends SigningHeader{
}
