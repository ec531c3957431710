/*
 * Implements ECPublicKey over a stored point, a parameter spec and a curve name. getEncoded looks
 * up the name's index in EcKeyData and pads both affine coordinates with padTo to the one length
 * derived from that index. It then encodes them and wraps the result, together with the name, in a
 * DerSequence.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public class EcPublicKeyImpl implements ECPublicKey {
   public String algorithmName;
   public ECParameterSpec params;
   public ECPoint point;

   @Override
   public ECParameterSpec getParams() {
      return this.params;
   }

   @Override
   public String getFormat() {
      return "";
   }

   @Override
   public byte[] getEncoded() {
      EcKeyData encoder = new EcKeyData();
      encoder.encodedLength = EcKeyData.indexOfName(this.algorithmName);
      // BigInteger.toByteArray can add a leading sign byte or return fewer bytes than the field
      // size, so X and Y are both passed through padTo with the same length.
      encoder.firstPart = EcKeyData.padTo(this.point.getAffineX().toByteArray(), EcKeyData.lengthOf(encoder.encodedLength));
      encoder.keyBytes = EcKeyData.padTo(this.point.getAffineY().toByteArray(), EcKeyData.lengthOf(encoder.encodedLength));
      byte[] encoded = encoder.encode(false);
      DerSequence sequence = new DerSequence();
      sequence.name = this.algorithmName;
      sequence.payload = encoded;
      return sequence.toBytes();
   }

   @Override
   public String getAlgorithm() {
      return Directory.CONTENT_TYPE;
   }

   @Override
   public ECPoint getW() {
      return this.point;
   }

   @Override
   public int hashCode() {
      // Hashing only the point stays consistent with equals, because equal keys have equal
      // coordinates and therefore equal points.
      return this.point.hashCode();
   }

   public EcPublicKeyImpl(BigInteger x, BigInteger y, ECParameterSpec params, String algorithmName) {
      this.point = new ECPoint(x, y);
      this.params = params;
      this.algorithmName = algorithmName;
   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof EcPublicKeyImpl)) {
         return false;
      } else {
         EcPublicKeyImpl key = (EcPublicKeyImpl)other;
         // params is not compared, so two keys with the same coordinates and name but different
         // specs count as equal.
         return this.point.getAffineX().equals(key.point.getAffineX()) && this.point.getAffineY().equals(key.point.getAffineY()) && this.algorithmName.equals(key.algorithmName);
      }
   }
}
