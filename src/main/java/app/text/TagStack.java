/*
 * Keeps a growable stack of levels, each with a name, an offset and a count: push opens a level,
 * increment and currentName act on the top one, and pop drops it. Those two need depth at least 1.
 */
package app.text;

public class TagStack {
	public String[] names;
	public int[] counts;
	public int[] offsets;
	public int capacity;
	public int depth;
	public int mark;

	public TagStack() {
		names = new String[16];
		counts = new int[16];
		offsets = new int[16];
		capacity = 16;
		depth = 0;
		mark = 0;
	}

	public String currentName() {
		return names[depth - 1];
	}

	public void increment() {
		int[] array = counts;
		int i = depth - 1;
		array[i]++;
	}

	// opens a level for the element with this name, or with none at this offset
	public void push(String name, int offset) {
		// Capacity doubles from 16 when full; for example, the 17th push grows all three arrays to
		// 32.
		if (depth == capacity) {
			capacity *= 2;
			names = java.util.Arrays.copyOf(names, capacity);
			counts = java.util.Arrays.copyOf(counts, capacity);
			offsets = java.util.Arrays.copyOf(offsets, capacity);
		}
		names[depth] = name;
		offsets[depth] = offset;
		counts[depth++] = 0;
	}

	public void pop() {
		depth--;
	}
}
