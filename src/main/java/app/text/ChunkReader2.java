/*
 * Walks a header block, choosing for each field by its leading bits between an indexed field, a
 * table size update and a literal, and collects every field into one flat Vector as name then
 * value. field resolves an index against STATIC_FIELDS first and against the connection's
 * HeaderTable beyond that. Literal fields flagged for indexing go into that same table, so the
 * table's state carries over from one block to the next on the same PacketSender.
 */
package app.text;

import java.util.Vector;

/**
 * Decodes an HTTP/2 header block (HPACK, RFC 7541) into its names and values, in turn. Indexes 1 to 61 are the
 * static table; higher ones and the fields it adds go to the dynamic table of the connection's sender.
 */
public class ChunkReader2 {
    /**
     * Names sit at even positions and values at odd ones, so entry i is at 2i-2 and 2i-1, for 61
     * pairs in all.
     */
    public static final String[] STATIC_FIELDS = {
        ":authority", "", ":method", "GET", ":method", "POST", ":path", "/", ":path", "/index.html",
        ":scheme", "http", ":scheme", "https", ":status", "200", ":status", "204", ":status", "206",
        ":status", "304", ":status", "400", ":status", "404", ":status", "500", "accept-charset", "",
        "accept-encoding", "gzip, deflate", "accept-language", "", "accept-ranges", "", "accept", "",
        "access-control-allow-origin", "", "age", "", "allow", "", "authorization", "", "cache-control", "",
        "content-disposition", "", "content-encoding", "", "content-language", "", "content-length", "",
        "content-location", "", "content-range", "", "content-type", "", "cookie", "", "date", "", "etag", "",
        "expect", "", "expires", "", "from", "", "host", "", "if-match", "", "if-modified-since", "",
        "if-none-match", "", "if-range", "", "if-unmodified-since", "", "last-modified", "", "link", "",
        "location", "", "max-forwards", "", "proxy-authenticate", "", "proxy-authorization", "", "range", "",
        "referer", "", "refresh", "", "retry-after", "", "server", "", "set-cookie", "",
        "strict-transport-security", "", "transfer-encoding", "", "user-agent", "", "vary", "", "via", "",
        "www-authenticate", "",
    };

    public static Vector decodeHeaders(byte[] block, int offset, int length, PacketSender context) {
        BitBuffer in = new BitBuffer(block, offset, length);
        ResponseParser strings = new ResponseParser();
        HeaderTable table = context.headerTable;
        Vector fields = new Vector();
        while (in.remaining() > 0) {
            // Looks at the current byte without moving the position; the branch taken decides how
            // many low bits the prefix integer uses.
            int first = in.buffer[in.position] & 0xFF;
            StringPair entry;
            // High bit set means the whole field comes from the tables by a 7-bit-prefix index;
            // for example 0x82 gives index 2, which is ":method" with "GET".
            if ((first & 0x80) != 0) {
                entry = field(ResponseParser.readBits(in, 7), table);
            } else if ((first & 0xE0) == 0x20) {
                table.setCapacity(ResponseParser.readBits(in, 5));
                continue;
            } else {
                // 01: indexed from now on; 0000 and 0001: not indexed
                boolean indexed = (first & 0x40) != 0;
                // Index 0 means the name follows as a literal string; any other index borrows the
                // name from the tables and only the value is literal. For example, an indexed 0x44
                // gives index 4, the name ":path".
                long index = ResponseParser.readBits(in, indexed ? 6 : 4);
                String name = index == 0 ? strings.readString(in, 7) : field(index, table).first;
                entry = new StringPair(name, strings.readString(in, 7));
                // The entry is added after both strings are read, so later fields in this same
                // block can already refer to it.
                if (indexed) {
                    table.add(entry);
                }
            }
            fields.add(entry.first);
            fields.add(entry.second);
        }
        return fields;
    }

    /**
     * Index 8, for example, reads positions 14 and 15, which give ":status" with "200".
     */
    public static StringPair field(long index, HeaderTable table) {
        int statics = STATIC_FIELDS.length / 2;
        if (index >= 1 && index <= statics) {
            return new StringPair(STATIC_FIELDS[2 * (int) index - 2], STATIC_FIELDS[2 * (int) index - 1]);
        }
        // Anything past the static entries is shifted down, so 62 becomes dynamic position 0 and
        // 63 becomes 1.
        return table.get((int) (index - statics - 1));
    }
}
