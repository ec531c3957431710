package app.text;

/** A certificate extension: its OID, its encoded value and whether it is critical. */
public class CertRecord {
    public String name;
    public byte[] data;
    public boolean critical;

    public CertRecord(String name, byte[] data, boolean critical) {
        this.name = name;
        this.data = data;
        this.critical = critical;
    }
}
