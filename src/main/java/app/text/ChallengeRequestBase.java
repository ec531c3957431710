/*
 * Subclass of SizeBox that adds no members of its own.
 */
package app.text;

public class ChallengeRequestBase extends SizeBox {
}
