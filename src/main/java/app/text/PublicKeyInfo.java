/*
 * Wraps raw key bytes and a rounds parameter spec as a java.security.PublicKey. getEncoded nests
 * an identifier string, chosen from the spec's rounds value, inside an inner element, and follows
 * it with the key bytes as a bit string inside an outer element. Equality and hashing look only at
 * the key bytes.
 */
package app.text;

import java.security.PublicKey;

public class PublicKeyInfo implements PublicKey {
   public RoundsParameterSpec params;
   public byte[] keyBytes;
   
   public PublicKeyInfo ( byte[] bytes, RoundsParameterSpec spec ) {
      this.params = spec;
      this.keyBytes = bytes;
   }
   
   @Override
   public String getFormat() {
      return "";
   }

   @Override
   public byte[] getEncoded() {
      int rounds = params.rounds;
      // algorithm identifier depends on the parameter set
      String oid = rounds == 3 ? AlgorithmIds.ROUNDS_3_OID : rounds == 4 ? AlgorithmIds.ROUNDS_4_OID : "";
      byte[] bytes = this.keyBytes;
      
      BitWriter stream = new BitWriter();
      BitWriter writer = new BitWriter();
      
      // The two writeTag calls pair with the two endConstructed calls: the identifier sits inside
      // both, and the bit string only inside the outer one.
      writer.writeTag(48);
      writer.writeTag(48);
      writer.writeString(oid);
      writer.endConstructed(false);
      writer.writeBitString(bytes, 3);
      writer.endConstructed(false);
      
      stream.writeBytes(writer.encode());
      return stream.encode().data;
   }

   @Override
   public String getAlgorithm() {
      return CryptoContext.ALIAS_TYPE;
   }

   @Override
   public int hashCode() {
       // The hash comes from keyBytes alone, matching equals, so two keys that differ only in
       // params are equal and hash the same.
       return java.util.Arrays.hashCode(this.keyBytes);
   }

   @Override
   public boolean equals ( Object other ) {
      // A null argument fails instanceof, so equals(null) returns false.
      if (!(other instanceof PublicKeyInfo))
         return false;
      PublicKeyInfo key = (PublicKeyInfo)other;
      return ByteBuilder2.bytesEqual(this.keyBytes, key.keyBytes);
   }
   
}
