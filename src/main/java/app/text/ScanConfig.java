package app.text;

import java.util.List;

import app.cookie.CookieStore;

/**
 * The SDK's settings, read once from the parameter store the host app passes to initialize: the lists that the
 * CookieStore.Builder stores under its keys, and switches stored without a domain under their own names.
 */
public class ScanConfig {
    /** Device parameters not to collect. */
    public List<String> parameterNames;
    /** Packages whose signing certificate is checked against token. */
    public List<String> includes;
    /** Packages whose presence stops the signature check. */
    public List<String> tags;
    /** The SHA-256 of the app's signing certificate, in hex. */
    public String token;
    public boolean compact;
    public boolean logging;
    public boolean debugEnabled;
    public String accentColorValue;

    public ScanConfig(CookieStore store) {
        parameterNames = store.namesFor(CookieStore.Builder.NAMES_KEY);
        includes = store.namesFor(CookieStore.Builder.HOSTS_KEY);
        tags = store.namesFor(CookieStore.Builder.VALUES_KEY);
        token = store.get(null, CookieStore.Builder.DOMAIN_KEY);
        compact = Boolean.parseBoolean(store.get(null, "compact"));
        logging = Boolean.parseBoolean(store.get(null, "logging"));
        debugEnabled = Boolean.parseBoolean(store.get(null, "debugEnabled"));
        accentColorValue = store.get(null, "accentColorValue");
    }
}
