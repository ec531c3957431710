/*
 * Groups four public Cell fields, each holding its own new Cell created when a SlotHolder is
 * built.
 */
package app.text;

public class SlotHolder
{
	public Cell primarySlot = new Cell();
	public Cell secondarySlot = new Cell();
	public Cell tertiarySlot = new Cell();
	public Cell quaternarySlot = new Cell();

	public SlotHolder()
	{
	}
}
