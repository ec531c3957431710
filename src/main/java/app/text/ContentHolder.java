/*
 * Adds a byte-array content setter and getter to CipherTransform2.
 */
package app.text;

public interface ContentHolder extends CipherTransform2 {

    void setContent(byte[] data);
    byte[] getContent();

}
