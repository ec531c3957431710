/*
 * Holds header fields for HTTP/3 header compression in one of two modes chosen at construction.
 * Static mode answers get from the fixed name/value array. Dynamic mode appends entries to a
 * Vector oldest first, charges each against a size budget, and evicts from the front whenever the
 * budget is exceeded. Both modes throw ProtocolException 512 for an index outside the table.
 */
package app.text;

import java.util.Vector;

/**
 * A header field table of HTTP/3 header compression (RFC 9204): the static table, or a dynamic table whose
 * entries get(0) returns newest first and that drops its oldest entries past its capacity (name, value and 32 bytes each).
 */
public class HeaderTable {
    /**
     * Names and values alternate, so field i sits at positions 2i and 2i+1, and the array order is
     * the index order. An empty string is a name-only field.
     */
    public static final String[] STATIC_FIELDS = {
        ":authority", "", ":path", "/", "age", "0", "content-disposition", "", "content-length", "0",
        "cookie", "", "date", "", "etag", "", "if-modified-since", "", "if-none-match", "",
        "last-modified", "", "link", "", "location", "", "referer", "", "set-cookie", "",
        ":method", "CONNECT", ":method", "DELETE", ":method", "GET", ":method", "HEAD", ":method", "OPTIONS",
        ":method", "POST", ":method", "PUT", ":scheme", "http", ":scheme", "https", ":status", "103",
        ":status", "200", ":status", "304", ":status", "404", ":status", "503", "accept", "*/*",
        "accept", "application/dns-message", "accept-encoding", "gzip, deflate, br", "accept-ranges", "bytes",
        "access-control-allow-headers", "cache-control", "access-control-allow-headers", "content-type",
        "access-control-allow-origin", "*", "cache-control", "max-age=0", "cache-control", "max-age=2592000",
        "cache-control", "max-age=604800", "cache-control", "no-cache", "cache-control", "no-store",
        "cache-control", "public, max-age=31536000", "content-encoding", "br", "content-encoding", "gzip",
        "content-type", "application/dns-message", "content-type", "application/javascript",
        "content-type", "application/json", "content-type", "application/x-www-form-urlencoded",
        "content-type", "image/gif", "content-type", "image/jpeg", "content-type", "image/png",
        "content-type", "text/css", "content-type", "text/html; charset=utf-8", "content-type", "text/plain",
        "content-type", "text/plain;charset=utf-8", "range", "bytes=0-",
        "strict-transport-security", "max-age=31536000",
        "strict-transport-security", "max-age=31536000; includesubdomains",
        "strict-transport-security", "max-age=31536000; includesubdomains; preload",
        "vary", "accept-encoding", "vary", "origin", "x-content-type-options", "nosniff",
        "x-xss-protection", "1; mode=block", ":status", "100", ":status", "204", ":status", "206",
        ":status", "302", ":status", "400", ":status", "403", ":status", "421", ":status", "425",
        ":status", "500", "accept-language", "", "access-control-allow-credentials", "FALSE",
        "access-control-allow-credentials", "TRUE", "access-control-allow-headers", "*",
        "access-control-allow-methods", "get", "access-control-allow-methods", "get, post, options",
        "access-control-allow-methods", "options", "access-control-expose-headers", "content-length",
        "access-control-request-headers", "content-type", "access-control-request-method", "get",
        "access-control-request-method", "post", "alt-svc", "clear", "authorization", "",
        "content-security-policy", "script-src 'none'; object-src 'none'; base-uri 'none'", "early-data", "1",
        "expect-ct", "", "forwarded", "", "if-range", "", "origin", "", "purpose", "prefetch", "server", "",
        "timing-allow-origin", "*", "upgrade-insecure-requests", "1", "user-agent", "", "x-forwarded-for", "",
        "x-frame-options", "deny", "x-frame-options", "sameorigin",
    };

    /**
     * Selects how get resolves an index. add, setCapacity and evict work on entries in either
     * mode.
     */
    public boolean dynamic;
    public Vector entries = new Vector();
    /**
     * Byte budget compared with used in evict. used sums name length plus value length plus 32 for
     * each entry still held, counted with String.length.
     */
    public long capacity = 4096;
    public long used = 0;
    // Entries added so far, dropped ones included: the absolute index that the next one gets.
    public long inserted = 0;

    public HeaderTable(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public StringPair get(int index) {
        if (!dynamic) {
            // Checks the name position 2*index against the array length. For example, index 2
            // reads positions 4 and 5, giving "age" and "0".
            if (index < 0 || 2 * index >= STATIC_FIELDS.length) {
                throw new ProtocolException(null, 512, "No static header field " + index);
            }
            return new StringPair(STATIC_FIELDS[2 * index], STATIC_FIELDS[2 * index + 1]);
        }
        if (index < 0 || index >= entries.size()) {
            throw new ProtocolException(null, 512, "No dynamic header field " + index);
        }
        // Relative indexing counts back from the end of the Vector. With three entries, index 0 is
        // element 2 (the newest) and index 2 is element 0 (the oldest).
        return (StringPair) entries.get(entries.size() - 1 - index);
    }

    public void add(StringPair entry) {
        entries.add(entry);
        inserted++;
        // A field "etag" with value "abc" costs 4 + 3 + 32 = 39.
        used += entry.first.length() + entry.second.length() + 32;
        // Eviction can remove the entry just added. With capacity 30, the 39-byte entry above
        // leaves at once, yet inserted has already counted it, so absolute indexes keep advancing.
        evict();
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
        // Lowering the capacity evicts immediately, and a capacity of 0 empties the table.
        evict();
    }

    public void evict() {
        // The size check stops eviction once the Vector is empty, so remove(0) never runs on an
        // empty table.
        while (used > capacity && entries.size() > 0) {
            StringPair oldest = (StringPair) entries.remove(0);
            used -= oldest.first.length() + oldest.second.length() + 32;
        }
    }
}
