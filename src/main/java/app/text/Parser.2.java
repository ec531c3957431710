package app.text;

import java.util.Vector;

public class Parser {
    public Vector items = new Vector();
    public ByteBuilder owner;
    public int index;
    public int offset;

    // Falls back to the first item when the index is out of range.
    public final ResourceHolder getCurrentNode() {
        if (index >= 0 && index < items.size()) {
            return (ResourceHolder) items.get(index);
        }
        // Gives null only when items is empty, so any out-of-range index resolves to item 0
        // whenever one exists.
        return items.size() > 0 ? (ResourceHolder) items.get(0) : null;
    }

    /**
     * The first table found in this order wins. Each check calls getCurrentNode again, so all of
     * them read the node at the current index. Gives null when there is no node or none of these
     * tables is set.
     */
    public CertificateHolder resolveSource() {
        if (getCurrentNode() != null && getCurrentNode().nameTable != null) {
            return getCurrentNode().nameTable;
        }
        if (hasValue()) {
            return getCurrentNode().valueTable.certificate;
        }
        if (getCurrentNode() != null && getCurrentNode().indexTable != null) {
            return getCurrentNode().indexTable.holder;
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

    public Vector collectLinks() {
        Vector links = new Vector();
        // Each item adds links from only the first non-null table in this order, which differs
        // from the order in resolveSource. A textTable without a packet adds nothing and skips
        // dataTable.
        for (int k = 0; k < items.size(); k++) {
            ResourceHolder token = (ResourceHolder) items.get(k);
            if (token.valueTable != null) {
                for (int p = 0; p < token.valueTable.items.size(); p++) {
                    links.add(new Packet2((SignedData) token.valueTable.items.get(p)));
                }
            } else if (token.offsetTable != null) {
                for (int p = 0; p < token.offsetTable.items.size(); p++) {
                    links.add(new Packet2((SignedData) token.offsetTable.items.get(p)));
                }
            } else if (token.packet != null) {
                links.add(token.packet);
            } else if (token.indexTable != null) {
                links.add(token.indexTable.first);
            } else if (token.textTable != null && token.textTable.packet != null) {
                links.add(token.textTable.packet);
            } else if (token.dataTable != null) {
                for (int p = 0; p < token.dataTable.items.size(); p++) {
                    links.add(new Packet2((SignedData) token.dataTable.items.get(p)));
                }
            }
        }
        // Always a new Vector, and empty when items is empty.
        return links;
    }
}
