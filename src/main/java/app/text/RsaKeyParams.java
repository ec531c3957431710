/*
 * Holds eight public byte arrays, all null after construction; nothing here fills, reads or checks
 * them.
 */
package app.text;

public class RsaKeyParams {
   public byte[] tableA; 
   public byte[] tableB;
   public byte[] tableC;
   public byte[] tableD;
   public byte[] tableE;
   public byte[] tableF;
   public byte[] tableG;
   public byte[] tableH;
   
   public RsaKeyParams() {
      tableA = null;
      tableB = null;
      tableD = null;
      tableC = null;
      tableE = null;
      tableF = null;
      tableH = null;
      tableG = null;
   }
}
