package app.text;

/** A block transform (cipher or digest engine): blocks in, output out, a last call, and whether it can run. */
public interface CipherTransform2 {
    int processBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);

    byte[] doFinal(byte[] input, int offset, int length);

    boolean isReady();
}
