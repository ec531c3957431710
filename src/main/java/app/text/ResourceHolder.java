/*
 * Bundles seven public references of assorted types; the constructor nulls each, so any field not
 * yet assigned reads as null.
 */
package app.text;

public class ResourceHolder {
   public CertificateHolder nameTable;
   public DataTable dataTable;
   public EnginePair indexTable;
   public MetaTable valueTable;
   public Packet2 packet;
   public ByteStream offsetTable;
   public StringConstants2 textTable;
   public ResourceHolder() {
      nameTable = null;
      packet = null;
      valueTable = null;
      indexTable = null;
      offsetTable = null;
      textTable = null;
      dataTable = null;
   }
}
