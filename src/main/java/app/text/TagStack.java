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
}
