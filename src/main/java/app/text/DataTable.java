package app.text;

/** A Parser item's PKCS#7 certificate list (ItemLoader: the certificates leaf first, the leaf as packet). */
public class DataTable extends ItemLoader {
    // A key given with the list; a PKCS#7 list holds none, so the loader leaves it null.
    public CertificateHolder data;
}
