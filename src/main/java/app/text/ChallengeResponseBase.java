/*
 * Subclass of ByteArrayRecord that adds no members of its own.
 */
package app.text;

public class ChallengeResponseBase extends ByteArrayRecord {
}
