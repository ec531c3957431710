/*
 * Wraps one TwoPartRange, built empty, built from name, description and bounds, or taken as given.
 * clone copies that range through its own clone, so the copy does not share it.
 */
package app.text;

public class ConfigHolder
    implements Cloneable
{

    public TwoPartRange config = null;

    public ConfigHolder()
    {
        config = new TwoPartRange();
    }
    public ConfigHolder(String name, String desc, int minVal, int maxVal)
    {
        config = new TwoPartRange(name, desc, minVal, maxVal);
    }

    public ConfigHolder(TwoPartRange twoPartRange)
    {
        config = twoPartRange;
    }
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return new ConfigHolder((TwoPartRange) config.clone());
    }

}
