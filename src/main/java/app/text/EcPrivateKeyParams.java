/*
 * Elliptic-curve private key that stores its scalar, two more big integers, the curve parameters
 * and the curve name. getEncoded packs the three integers into a key-info structure, using the
 * curve's index as the encoded length.
 */
package app.text;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

public class EcPrivateKeyParams implements ECPrivateKey {
  public BigInteger s;
  public BigInteger order;
  public BigInteger cofactor;
  public ECParameterSpec params;
  public String curveName;

  public EcPrivateKeyParams(BigInteger s, BigInteger order, BigInteger cofactor,
      ECParameterSpec ecSpec, String curveName) {
    this.s = s;
    this.order = order;
    this.cofactor = cofactor;
    this.params = ecSpec;
    this.curveName = curveName;
  }

  @Override
  public String getAlgorithm() {
    return CryptoContext.CONTENT_TYPE;
  }

  @Override
  public byte[] getEncoded() {
    PublicKeyInfo2 spki = new PublicKeyInfo2();
    spki.publicKey = new EcKeyData();
    // The curve name's index is stored as the encoded length. Its length prefix is then applied to
    // each of the three values below, so all three share one prefix.
    spki.publicKey.encodedLength = EcKeyData.indexOfName(this.curveName);
    spki.publicKey.inputBlock =
        EcKeyData.prefixWithLength(this.s.toByteArray(), EcKeyData.lengthPrefix(spki.publicKey.encodedLength));
    spki.publicKey.firstPart =
        EcKeyData.prefixWithLength(this.order.toByteArray(), EcKeyData.lengthPrefix(spki.publicKey.encodedLength));
    spki.publicKey.keyBytes =
        EcKeyData.prefixWithLength(this.cofactor.toByteArray(), EcKeyData.lengthPrefix(spki.publicKey.encodedLength));
    return spki.toBytes();
  }

  @Override
  public String getFormat() {
    // The format name is always empty, even though getEncoded returns bytes.
    return "";
  }

  @Override
  public ECParameterSpec getParams() {
    return this.params;
  }

  @Override
  public BigInteger getS() {
    return this.s;
  }
}
