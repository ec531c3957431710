/*
 * Wraps raw private key bytes, optional extra bytes and a rounds parameter as a
 * java.security.PrivateKey, and on request serializes them into a tagged, nested encoding.
 */
package app.text;

import java.security.PrivateKey;

public class TlsPrivateKey implements PrivateKey {
   public byte[] keyData;
   public byte[] extraData;
   public RoundsParameterSpec parameters;

   public TlsPrivateKey(byte[] keyData, byte[] extraData, String name, RoundsParameterSpec parameters) {
      this.parameters = parameters;
      this.keyData = keyData;
      this.extraData = extraData;
   }

   @Override
   public String getAlgorithm() {
      return CryptoContext.ALIAS_TYPE;
   }

   @Override
   public String getFormat() {
      return "";
   }

   @Override
   public byte[] getEncoded() {
      // Rounds 3 selects the Ed25519 identifier, 4 selects the Ed448 identifier, and any other
      // value selects an empty one.
      String algorithm = this.parameters.rounds == 3 ? Identifiers.ED25519_OID : (this.parameters.rounds == 4 ? Identifiers.ED448_OID : "");
      byte[] key = this.keyData;
      byte[] extra = this.extraData;
      BitWriter out = new BitWriter();
      boolean hasExtra = extra != null && extra.length > 0;
      BitWriter content = new BitWriter();
      content.writeTag(48);
      // The version field is 1 only when non-empty extra bytes follow the key; otherwise it is 0.
      content.writeInteger(hasExtra ? 1 : 0, 2);
      content.writeTag(48);
      content.writeString(algorithm);
      content.endConstructed(false);
      content.writeTag(4);
      content.writeBytes(key, 4);
      content.endConstructed(false);
      if (hasExtra) {
         content.writeBytes(extra, 129);
      }

      content.endConstructed(false);
      out.writeStream(content.encode());
      return out.encode().data;
   }
}
