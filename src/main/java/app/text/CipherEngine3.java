package app.text;

public interface CipherEngine3 {
    void reset();
    void setParams(ByteTables params);
    boolean verify(byte[] in, byte[] tag, String mode, boolean rawOutput, String keySpec, int algId, boolean strict) throws CipherException;
    byte[] encrypt(byte[] in, String mode, boolean rawOutput, String keySpec, int algId) throws CipherException;
    byte[] encryptWithKey(byte[] in, boolean rawOutput, byte[] keyMaterial, String mode, String keySpec) throws CipherException;
    ByteTables getParams();
    byte[] decryptWithKey(byte[] in, boolean rawOutput, byte[] keyMaterial, String mode, String keySpec) throws CipherException;
}
