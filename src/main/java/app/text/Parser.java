/*
 * Keeps a list of ResourceHolder items and a selected index, and answers questions about the
 * selected item. parse passes the bytes, this parser and owner to CryptoUtil.parseInto, and reads
 * the offset and a log flag back through one-element arrays. getCurrentNode picks the item that
 * getValue, hasValue and resolveSource read, each checking that item's tables in a fixed order.
 * linkReferences moves a matched item's packet into an indexTable entry, which changes what those
 * readers and collectLinks return for that item afterwards.
 */
package app.text;

import java.util.Vector;

public class Parser {
    /**
     * Selects the current item; the default -1 is out of range, so getCurrentNode falls back to
     * item 0.
     */
    public int index = -1;
    /**
     * Stays -1 until parse runs, then holds the value parseInto wrote into its out-array, or 0 if
     * it wrote none.
     */
    public int offset = -1;

    /**
     * Filled only when parseInto sets the log flag; otherwise it keeps its previous value.
     */
    public String rawText = "";

    public ByteBuilder owner = new ByteBuilder();

    /**
     * A raw Vector: getItem and the other readers cast each element to ResourceHolder, so any
     * other element type throws ClassCastException when read.
     */
    public Vector items = new Vector();


    /**
     * Unlike getCurrentNode there is no fallback here: an out-of-range i throws
     * ArrayIndexOutOfBoundsException.
     */
    public final ResourceHolder getItem(int i) {
        return (ResourceHolder) items.get(i);
    }

    public Packet2 getValue() {
        ResourceHolder node;
        node = getCurrentNode();
        if (node == null) {
            return null;
        }

        // Table precedence is valueTable, indexTable, offsetTable, textTable, dataTable, and the
        // bare packet last; resolveSource checks packet before textTable instead, so the two can
        // pick different tables for one item.
        if (node.valueTable != null) {
            return node.valueTable.parent;
        }
        if (node.indexTable != null) {
            return node.indexTable.m_packet2;
        }
        if (node.offsetTable != null) {
            return node.offsetTable.packet;
        }
        if (node.textTable != null) {
            return node.textTable.listener;
        }
        if (node.dataTable != null) {
            return node.dataTable.packet;
        }
        return node.packet;
    }

    public void loadString(String src) {
        byte[] b = AsciiCodec.toBytes(src);
        parse(b, "");
    }


    public void addItem(ResourceHolder item) {
        items.add(item);
    }


    public void parse(byte[] data, String src) {
        boolean debugMode = false;

        // One-element arrays act as out-parameters for parseInto; they keep these defaults if it
        // does not write them.
        int[] defaultValue = new int[]{0};
        boolean[] defaultLogFlag = new boolean[]{false};

        CryptoUtil.parseInto(this, data, src, owner, defaultLogFlag, defaultValue);

        this.offset = defaultValue[0];
        debugMode = defaultLogFlag[0];

        // Decodes and logs the raw bytes only when parseInto turned the flag on.
        if (debugMode) {
            rawText = AsciiCodec.decode(data);
            CryptoUtil.logText(rawText);
        }
    }


    /**
     * Returns false when the list is empty, since getCurrentNode then returns null.
     */
    public boolean hasValue() {
        if (getCurrentNode() == null) {
            return false;
        }

        return getCurrentNode().valueTable != null;
    }

    public int getOffset() {
        return offset;
    }

    // Replaces each item's packet by a link when its certificate matches another item's certificate.
    public boolean linkReferences() {

        boolean linked = false;
        int i = 0;

        while (i < items.size()) {
            // Only items whose nameTable holds data act as sources; other items are skipped as
            // sources but can still be matched as targets below.
            if (getItem(i).nameTable != null) {
                if (getItem(i).nameTable.hasData()) {

                    CertificateHolder fingerprint = getItem(i).nameTable;

                    // The copy takes the mode plus exactly one part, chosen by the first true
                    // check among header, streaming, outbound and finished; if none is true it
                    // holds only the mode and cannot match any kind below.
                    CertificateHolder copy = new CertificateHolder();

                    copy.mode = fingerprint.mode;

                    if (fingerprint.isHeader()) {
                        Packet3 header = fingerprint.getHeader();
                        copy.header = header;

                    } else if (fingerprint.isStreaming()) {
                        AuthPacket2 body = fingerprint.getBody();
                        copy.body = body;

                    } else if (fingerprint.isOutbound()) {
                        EcKeyData snapshot = fingerprint.copySnapshot();
                        copy.outbound = snapshot;

                    } else if (fingerprint.isFinished()) {
                        EcKeyData inbound = fingerprint.getInbound();
                        copy.inbound = inbound;
                    }

                    int j = 0;

                    // Scans every item, including item i itself; items without a packet cannot be
                    // matched.
                    while (j < items.size()) {
                        if (getItem(j).packet == null) {
                            j++;
                            continue;
                        }

                        CertificateHolder other = getItem(j).packet.holder;

                        boolean matches = false;

                        // A match needs both holders to be the same kind; each branch then
                        // compares that kind's fields with bytesEqual, and outbound and finished
                        // also require equal encodedLength.
                        if (other.isHeader() && copy.isHeader()) {
                            matches = (other.bytesEqual(other.header.modulus, copy.header.modulus) &&
                                    other.bytesEqual(other.header.publicExponent, copy.header.publicExponent) &&
                                    other.bytesEqual(other.header.privateExponent, copy.header.privateExponent) &&
                                    other.bytesEqual(other.header.primeP, copy.header.primeP) &&
                                    other.bytesEqual(other.header.primeQ, copy.header.primeQ) &&
                                    other.bytesEqual(other.header.primeExponentP, copy.header.primeExponentP) &&
                                    other.bytesEqual(other.header.primeExponentQ, copy.header.primeExponentQ) &&
                                    other.bytesEqual(other.header.crtCoefficient, copy.header.crtCoefficient));


                        } else if (other.isStreaming() && copy.isStreaming()) {
                            matches = (other.bytesEqual(other.body.kind, copy.body.kind) &&
                                    other.bytesEqual(other.body.iv, copy.body.iv) &&
                                    other.bytesEqual(other.body.payload, copy.body.payload) &&
                                    other.bytesEqual(other.body.key, copy.body.key) &&
                                    other.bytesEqual(null, null) &&
                                    other.bytesEqual(other.body.id, copy.body.id) &&
                                    other.bytesEqual(null, null));


                        } else if (other.isOutbound() && copy.isOutbound()) {
                            matches = (other.outbound.encodedLength == copy.outbound.encodedLength &&
                                    other.bytesEqual(other.outbound.firstPart, copy.outbound.firstPart) &&
                                    other.bytesEqual(other.outbound.keyBytes, copy.outbound.keyBytes) &&
                                    other.bytesEqual(other.outbound.inputBlock, copy.outbound.inputBlock));

                        } else if (other.isFinished() && copy.isFinished()) {
                            matches = (other.inbound.encodedLength == copy.inbound.encodedLength &&
                                    other.bytesEqual(other.inbound.altData, copy.inbound.altData) &&
                                    other.bytesEqual(other.inbound.encodedData, copy.inbound.encodedData));

                        }

                        if (!matches) {
                            j++;
                            continue;
                        }

                        // The entry records the source's certificate together with the matched
                        // packet, so getValue returns that packet and resolveSource returns the
                        // source certificate for item j.
                        EnginePair entry = new EnginePair();
                        entry.m_inverse = getItem(i).nameTable;
                        entry.m_packet2 = getItem(j).packet;

                        getItem(j).indexTable = entry;
                        // Clearing packet means item j cannot be matched again by a later source
                        // i, because the inner loop skips items whose packet is null.
                        getItem(j).packet = null;

                        linked = true;
                        j++;

                    }
                }
            }

            i++;
        }

        // True if at least one item was relinked during this call.
        return linked;
    }

    // Falls back to the first item when the index is out of range.
    public final ResourceHolder getCurrentNode() {
        if (index >= 0 && index < items.size()) {
            return (ResourceHolder) items.get(index);
        }
        return items.size() > 0 ? (ResourceHolder) items.get(0) : null;
    }

    /**
     * Order is nameTable, valueTable.error, indexTable.m_inverse, offsetTable.content.value,
     * packet.holder, textTable.context, then dataTable.data; returns null for an empty list or an
     * item with none of these.
     */
    public CertificateHolder resolveSource() {
        if (getCurrentNode() != null && getCurrentNode().nameTable != null) {
            return getCurrentNode().nameTable;
        }
        if (hasValue()) {
            return getCurrentNode().valueTable.error;
        }
        if (getCurrentNode() != null && getCurrentNode().indexTable != null) {
            return getCurrentNode().indexTable.m_inverse;
        }
        if (getCurrentNode() != null && getCurrentNode().offsetTable != null) {
            return getCurrentNode().offsetTable.content.value;
        }
        if (getCurrentNode() != null && getCurrentNode().packet != null) {
            return getCurrentNode().packet.holder;
        }
        if (getCurrentNode() != null && getCurrentNode().textTable != null) {
            return getCurrentNode().textTable.context;
        }
        if (getCurrentNode() != null && getCurrentNode().dataTable != null) {
            return getCurrentNode().dataTable.data;
        }
        return null;
    }

    /**
     * Each item adds links only from its first present table in the order valueTable, offsetTable,
     * packet, indexTable, textTable (when its listener is set), dataTable. For example, a
     * valueTable with two entries plus one item with a packet yield three links. An item with only
     * a nameTable adds nothing.
     */
    public Vector collectLinks() {
        Vector links = new Vector();
        for (int k = 0; k < items.size(); k++) {
            ResourceHolder token = (ResourceHolder) items.get(k);
            if (token.valueTable != null) {
                for (int p = 0; p < token.valueTable.entries.size(); p++) {
                    // List-backed tables wrap each SignedData in a new Packet2, while the packet,
                    // indexTable and textTable branches add their existing Packet2 objects.
                    links.add(new Packet2((SignedData) token.valueTable.entries.get(p)));
                }
            } else if (token.offsetTable != null) {
                for (int p = 0; p < token.offsetTable.items.size(); p++) {
                    links.add(new Packet2((SignedData) token.offsetTable.items.get(p)));
                }
            } else if (token.packet != null) {
                links.add(token.packet);
            } else if (token.indexTable != null) {
                links.add(token.indexTable.m_packet2);
            } else if (token.textTable != null && token.textTable.listener != null) {
                links.add(token.textTable.listener);
            } else if (token.dataTable != null) {
                for (int p = 0; p < token.dataTable.items.size(); p++) {
                    links.add(new Packet2((SignedData) token.dataTable.items.get(p)));
                }
            }
        }
        return links;
    }
}
