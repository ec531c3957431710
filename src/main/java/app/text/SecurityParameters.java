/*
 * Plain holder with public fields: strings, a byte array, a compressed flag and a Vector chain.
 * Every String field starts as an empty string and chain as a new empty Vector, so a new instance
 * has no null strings or chain. keyBlock starts as LineConstants.EMPTY_BYTES and compressed as
 * false.
 */
package app.text;

import java.util.Vector;

public class SecurityParameters {
   public String notAfter = "";
   public String subjectPrincipal = "";
   public String issuerPrincipal = "";
   public String subjectName = "";
   public String issuerName = "";
   public String domain = "";
   public String keyAlgorithm = "";
   public byte[] keyBlock;
   public boolean compressed;
   public String serialNumber;
   public String alias;
   public String keyStoreAlias;
   public Vector chain;
   public String cipherSuite;
   public String label;
   public String signatureAlgorithm;
   public String notBefore = "";

   public SecurityParameters() {
      this.keyBlock = LineConstants.EMPTY_BYTES;
      this.compressed = false;
      this.cipherSuite = "";
      this.keyStoreAlias = "";
      this.serialNumber = "";
      this.signatureAlgorithm = "";
      this.alias = "";
      this.label = "";
      this.chain = new Vector();
   }
}
