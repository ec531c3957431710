/*
 * An interface that declares no members, so implementing it adds nothing.
 */
package app.text;

public interface Marker {

}
