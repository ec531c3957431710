package app.text;

/** Base of the library's value records: they may be cloned. */
public class BaseConfig implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
