package app.text;

/** The member of a CloneableList: one NamedValue, its name on the left and its value on the right. */
public class ParamHolder implements Cloneable {
    public NamedValue impl;

    public ParamHolder(NamedValue impl) {
        this.impl = impl;
    }

    public String getLeftString() {
        return impl.name.toString();
    }

    public String getRightString() {
        return impl.value.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new ParamHolder((NamedValue) impl.clone());
    }
}
