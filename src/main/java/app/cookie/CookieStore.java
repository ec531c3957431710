package app.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import errors.InvalidArgumentException;
import app.text.StringDecoder;

public class CookieStore {

    public final TreeSet<StoredCookie> cookies = new TreeSet<StoredCookie>();

    public void put(String domain, String name, String value) {
        StoredCookie probe = new StoredCookie(domain, name, value);
        if ((name) == null) {
            throw new InvalidArgumentException(StringDecoder.unscrambleString("", 0, 20, 108));
        }
        this.cookies.remove(probe);
        this.cookies.add(probe);
    }

    public Map<String, String> valuesFor(String domain) {
        Map<String, String> values = new HashMap<String, String>();
        for (StoredCookie cookie : this.cookies) {
            boolean sameDomain;
            if ((((cookie.domain) == null) && (domain == null)) || (((domain) != null) && (domain.equals(cookie.domain)))) {
                sameDomain = true;
            } else {
                sameDomain = false;
            }

            if (sameDomain) {
                values.put(cookie.name, cookie.value);
            }
        }

        return values;
    }

    public List<String> namesFor(String domain) {
        List<String> names = new ArrayList<String>();
        for (StoredCookie cookie : this.cookies) {
            boolean sameDomain;
            if ((((cookie.domain) == null) && (domain == null)) || (((domain) != null) && (domain.equals(cookie.domain)))) {
                sameDomain = true;
            } else {
                sameDomain = false;
            }

            if (sameDomain) {
                names.add(cookie.name);
            }
        }

        return names;
    }

    // Falls back to the entry without a domain when nothing is stored for the given domain.
    public synchronized String get(String domain, String name) {
        StoredCookie probe = new StoredCookie(domain, name, "");
        if ((name) == null) {
            throw new InvalidArgumentException(StringDecoder.unscrambleString("", 20, 20, 91));
        }
        StoredCookie first = this.cookies.ceiling(probe);

        if ((first == null || first.compareTo(probe) != 0) && (domain != null)) {
            return this.get(null, name);
        } else if ((first != null) && (first.compareTo(probe) == 0)) {
            return first.value;
        }

        return "";
    }

    public static final class Cookie {

        public final String domain;

        public final String path;

        public final String name;

        public final String value;

        public Cookie(String domain, String name, String value) {
            this(domain, "", name, value);
        }

        public Cookie(String domain, String path, String name, String value) {
            this.domain = domain;
            this.path = path;
            this.name = name;
            this.value = value;
        }

        public String getDomain() {
            return domain;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getValue() {
            return value;
        }
    }

    public static class StoredCookie implements Comparable<StoredCookie> {

        public final String domain;

        public final String name;

        public final String value;

        public StoredCookie(String domain, String name, String value) {
            this.domain = domain;
            this.name = name;
            this.value = value;
        }

        // Entries without a domain sort first; names compare case-insensitively.
        @Override
        public int compareTo(StoredCookie cookie) {
            int d;
            if ((this.domain) == null) {
                d = (this.domain) == (cookie.domain) ? 0 : -1;
            } else {
                d = (cookie.domain) == null ? 1 : this.domain.compareTo(cookie.domain);
            }

            if (d == 0) {
                return this.name.compareToIgnoreCase(cookie.name);
            }

            return d;
        }
    }

    public static final class Builder {

        public static final String FLAG_KEY = StringDecoder.unscrambleString("", 164, 18, 111);

        public static final String NAMES_KEY = StringDecoder.unscrambleString("", 103, 24, 6);

        public static final String VALUES_KEY = StringDecoder.unscrambleString("", 87, 16, 37);

        public static final String HOSTS_KEY = StringDecoder.unscrambleString("", 127, 13, 11);

        public static final String PATH_ATTR_KEY = StringDecoder.unscrambleString("", 182, 14, 77);

        public static final String NAME_KEY = StringDecoder.unscrambleString("", 60, 6, 47);

        public static final String VALUE_KEY = StringDecoder.unscrambleString("", 82, 5, 47);

        public static final String PATH_KEY = StringDecoder.unscrambleString("", 66, 16, 63);

        public static final String FALLBACK_KEY = StringDecoder.unscrambleString("", 196, 18, 117);

        public static final String ATTRIBUTES_KEY = StringDecoder.unscrambleString("", 140, 12, 118);

        public static final String DOMAIN_KEY = StringDecoder.unscrambleString("", 152, 12, 100);

        public final List<Cookie> cookies;

        public List<String> names;

        public List<String> values;

        public List<String> hosts;

        public String path;

        public boolean useDefaultPath = true;

        public String domain;

        public List<String> attributes;

        public Builder(List<Cookie> cookies, String path) {
            this.cookies = cookies;
            this.path = path;
        }

        // Stores each non-null list entry as a name under the given key, without a value.
        public static void putEach(CookieStore store, String key, List<String> values) {
            if ((values) != null) {
                for (String value : values) {
                    if ((value) != null) {
                        store.put(key, value, null);
                    }
                }
            }
        }

        public CookieStore build() {
            CookieStore store = new CookieStore();
            if ((this.cookies) != null) {
                for (Cookie cookie : this.cookies) {
                    if (cookie.getDomain() != null) {
                        store.put(PATH_KEY, cookie.getDomain(), cookie.getPath());
                    }
                    if (cookie.getDomain() != null) {
                        store.put(NAME_KEY, cookie.getDomain(), cookie.getName());
                    }
                    if (cookie.getDomain() != null) {
                        store.put(VALUE_KEY, cookie.getDomain(), cookie.getValue());
                    }
                }
            }
            putEach(store, NAMES_KEY, this.names);
            putEach(store, VALUES_KEY, this.values);
            putEach(store, HOSTS_KEY, this.hosts);
            if (DOMAIN_KEY != null) {
                store.put(null, DOMAIN_KEY, this.domain);
            }
            if (FLAG_KEY != null) {
                store.put(null, FLAG_KEY, null);
            }
            putEach(store, ATTRIBUTES_KEY, this.attributes);
            if (PATH_ATTR_KEY != null) {
                store.put(null, PATH_ATTR_KEY, this.path);
            }
            String fallback = this.useDefaultPath ? "" : "";
            if (FALLBACK_KEY != null) {
                store.put(null, FALLBACK_KEY, fallback);
            }
            return store;
        }

        public Builder setAttributes(List<String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder setNames(List<String> names) {
            this.names = names;
            return this;
        }

        public Builder setHosts(List<String> hosts) {
            this.hosts = hosts;
            return this;
        }

        public Builder setValues(List<String> values) {
            this.values = values;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }
    }
}
