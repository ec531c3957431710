/*
 * Sink for parameter records, given as parallel string arrays or as raw bytes with flags.
 */
package app.text;

public interface ParamWriter {
	void writeRecord(String id, String kind, String label, int[] sizes, String[] names, String[] values, String[] extras);

	void writeRecord(String id, byte[] data, String kind, String label, String extra, boolean[] flags);
}
