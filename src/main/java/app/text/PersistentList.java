package app.text;

import java.util.Collection;
import java.util.List;

/** Writes session records through to the session engine's storage, unless it was opened read-only. */
public class PersistentList {
    public final List<SessionRecord> storage;
    public final boolean readOnly;

    public PersistentList(List<SessionRecord> storage, boolean readOnly) {
        this.storage = storage;
        this.readOnly = readOnly;
    }

    public void clear() {
        checkWritable();
        storage.clear();
    }

    public void addAll(Collection<SessionRecord> records) {
        checkWritable();
        storage.addAll(records);
    }

    public void checkWritable() {
        if (readOnly) throw new UnsupportedOperationException("read-only storage");
    }
}
