package app.text;

public class AuthenticatedCipher extends BaseConfig {
  public void crypt(byte[] in, byte[] additionalData, KeyMaterial props) {
    validateParams(in, props, true);

    String algorithm = props.identifier.secureClear();
    if (!AsciiCodec.isBlank(algorithm)) {
      if (!algorithm.equals(StringConstants6.initialValue)) {
        throw new ProtocolException(null, 102,
            StringDecoder.unscrambleString(
                "", 609, 34, 84));
      }

      // Compress the data before encrypting it
      CompressionFilter h = new CompressionFilter(null, new Object());
      h.mode = 0;
      h.inputBuffer = additionalData;
      try {
        h.checksumEnabled = true;
        h.checksum.init();
        h.flushOutput(true);
      } finally {
        h.checksumEnabled = false;
      }
      additionalData = h.checksum.getResult();
    }

    ByteBuilder plainText = new ByteBuilder();
    props.identifier.appendBuffer(plainText);

    int iterations = 0;
    if (props.identifier.trim()) {
      iterations = 12;
    } else {
      iterations = 16;
    }

    if (props.publicExponent.buffer.length() > 0) {
      if (iterations != props.publicExponent.buffer.length()) {
        throw new ProtocolException(null,
            117,
            StringDecoder.unscrambleString(
                "", 0, 11, 27));
      }
    } else {
      props.publicExponent.appendBytes(Channel2.readBytes(iterations));
    }

    if (props.identifier.trim()) {
      // Single-pass authenticated mode: output and tag come from the same cipher
      BlockCipherMode2 a = new BlockCipherMode2(this, this);
      a.mode = 6;
      a.offset = 0;
      a.key.setBytes(in);
      byte[] nonce = props.publicExponent.toBytes();
      a.offset = 0;
      a.iv.setBytes(nonce);
      byte[] longNonce = plainText.toBytes();
      a.aad.setBytes(longNonce);
      a.tagBits = 8 * 16;
      a.update(additionalData);
      a.copyStream(true);
      props.privateExponent.setBytes(a.outBuffer.toBytes());
      props.prime.setBytes(a.tagBuffer.toBytes());
    } else if (props.identifier.isValid()) {
      int len = in.length;
      if (len != 32 && len != 48 && len != 64) {
        throw new ProtocolException(null,
            106,
            StringDecoder.unscrambleString(
                "", 535, 17, 111));
      }

      byte[] xnonce = props.publicExponent.toBytes();

      byte[] maxLen = new byte[8];
      writeLong(plainText.buffer.length() * 8, maxLen, 0);

      // The key is split in two halves: the first goes to the tag, the second to the cipher
      byte[] enckey = new byte[in.length / 2];
      System.arraycopy(in, 0, enckey, 0, in.length / 2);
      byte[] mackey = new byte[in.length / 2];
      System.arraycopy(in, in.length / 2, mackey, 0, in.length / 2);

      BlockCipherMode2 a = new BlockCipherMode2(null, new Object());
      a.state = 0;
      a.mode = 0;
      a.offset = 0;
      a.iv.setBytes(xnonce);
      a.offset = 0;
      a.key.setBytes(mackey);
      a.offset = 0;
      a.inputBytes.setBytes(additionalData);
      a.copyStream(true);
      byte[] cipherText = a.outBuffer.toBytes();

      byte[] ciphertext =
          encrypt(enckey, plainText.toBytes(), xnonce, cipherText, maxLen, len / 2);

      props.prime.appendEncodedBytes(ciphertext, len / 2);
      props.privateExponent.setBytes(cipherText);
    } else {
      throw new ProtocolException(
          null, 103,
          StringDecoder.unscrambleString(
              "", 11, 33, 68));
    }
  }

}
