package app.text;

import java.util.Vector;

public class SecurityParameters {
   public String serverRandom = "";
   public String path = "";
   public String origin = "";
   public String comment = "";
   public String sessionId = "";
   public String domain = "";
   public String protocol = "";
   public byte[] keyBlock;
   public boolean compressed;
   public String issuer;
   public String alias;
   public String host;
   public Vector chain;
   public String cipherSuite;
   public String label;
   public String subject;
   public String notBefore = "";

   public SecurityParameters() {
      this.keyBlock = LineConstants.EMPTY_BYTES;
      this.compressed = false;
      this.cipherSuite = "";
      this.host = "";
      this.issuer = "";
      this.subject = "";
      this.alias = "";
      this.label = "";
      this.chain = new Vector();
   }
}
