/*
 * Deduplicates character runs taken from a StringBuilder. intern hashes the range, walks that
 * bucket's chain for an entry with equal hash, length and characters, and returns the stored
 * String when found. Otherwise it stores a new substring at the head of the chain. The table
 * doubles and rehashes once the entry count reaches its bucket count.
 */
package app.text;

/**
 * Hash table that returns one shared String instance per distinct character run.
 */
public class StringInterner {

    /**
     * Starts with 32 buckets; mask stays one less than the power-of-two length so hash & mask
     * always selects a valid bucket.
     */
    public StringInterner() {
        mask = 31;
        table = new Entry[32];
        seed = (int) StringDecoder.nowMillis();
    }

    public String intern(StringBuilder builder, int start, int end) {
        int length = end - start;
        if (length <= 0)
            return "";
        // Shift binds tighter than XOR, so each char is XORed with the running hash shifted left 7
        // before being added.
        int hash = seed + length;
        hash += builder.charAt(start) ^ hash << 7;
        for (int pos = start + 1; pos < end; pos++)
            hash += builder.charAt(pos) ^ hash << 7;

        // Final bit mixing of the hash
        hash -= hash >> 17;
        hash -= hash >> 11;
        hash -= hash >> 5;
        boolean found = false;
        Entry entry = table[hash & mask];
        do {
            if (entry == null)
                break;
            // found is cleared on the first differing char, so the walk moves on to the next entry
            // in the chain.
            if (entry.hash == hash) {
                String candidate = entry.text;
                if (length == candidate.length()) {
                    found = true;
                    for (int offset = 0; offset < length; offset++) {
                        if (candidate.charAt(offset) != builder.charAt(start + offset)) {
                            found = false;
                            break;
                        }
                    }

                }
                if (found)
                    break;
            }
            entry = entry.next;
        } while (true);
        if (found)
            return entry.text;
        String text = builder.substring(start, end);
        int index = hash & mask;
        table[index] = new Entry(text, hash, table[index]);
        // size is compared before it is incremented: with mask 31, the 32nd insert sees size 31
        // and grows the table to 64 buckets with mask 63.
        if (size++ == mask) {
            // Table is full: double its size and rehash all chains
            Entry oldTable[] = table;
            int newMask = (mask << 1) + 1;
            Entry newTable[] = new Entry[newMask + 1];
            for (int bucket = 0; bucket < oldTable.length; bucket++) {
                for (Entry current = oldTable[bucket]; current != null;) {
                    int slot = current.hash & newMask;
                    Entry following = current.next;
                    // Existing entries are relinked at the head of their new slot, and no Entry is
                    // copied, so chain order can reverse.
                    current.next = newTable[slot];
                    newTable[slot] = current;
                    current = following;
                }

            }

            table = newTable;
            mask = newMask;
        }
        return text;
    }

    /**
     * Chain node that keeps the full hash, so rehashing needs no recomputation.
     */
    public class Entry {

        public String text;

        public int hash;

        public Entry next;

        public Entry(String text, int hash, Entry next) {
            this.text = text;
            this.hash = hash;
            this.next = next;
        }
    }

    public int size;

    public int mask;

    public Entry table[];

    public int seed;
}
