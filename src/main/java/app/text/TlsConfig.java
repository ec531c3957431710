/*
 * Groups a TLS socket factory, a crypto context and an enabled flag; all three start unset.
 */
package app.text;

import javax.net.ssl.SSLSocketFactory;

public class TlsConfig {

    public SSLSocketFactory socketFactory = null;
    public CryptoContext cryptoContext = null;
    public boolean enabled = false;
}
