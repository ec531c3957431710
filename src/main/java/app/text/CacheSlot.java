/*
 * Per-slot state: a closed flag, an index, a running counter and a CipherSpec2 entry chosen by
 * numeric id.
 */
package app.text;

public class CacheSlot {
	public boolean closed = false;
	public int index;
	public long counter = 0L;
	public CipherSpec2 entry;
	public boolean enabled = true;

	public void reset() {
		this.closed = true;
		this.counter = 0L;
	}

	public void select(int id) {
		boolean enabled = this.enabled;
		CipherSpec2 spec = (CipherSpec2) CipherSpec2.registry.get(new Integer(id));
		// Unregistered ids leave entry null.
		this.entry = spec != null ? spec.create(enabled) : null;
	}

	public long nextCounter() {
		// Returns the pre-increment value, so after reset the first call yields 0.
		return this.counter++;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
