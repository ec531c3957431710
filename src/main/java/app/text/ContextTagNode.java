package app.text;

/** An optional context-tagged element kept as its encoded content; its owner sets the tag. */
public class ContextTagNode extends BaseCodec {
    public boolean present;
}
