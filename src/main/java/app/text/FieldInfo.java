/*
 * Holder of field metadata whose strings start empty rather than null, while data starts null and
 * required false.
 */
package app.text;

public class FieldInfo
{
	public String name;
	public String type;
	public String owner;
	public String descriptor;
	public String signature;
	public SignedData data;
	public boolean required;

	public FieldInfo()
	{
		name = "";
		type = "";
		owner = "";
		descriptor = "";
		signature = "";
		data = null;
		required = false;
	}
}
