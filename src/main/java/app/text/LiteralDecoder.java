package app.text;

/** The type of ParamSpec.type; nothing reads a member of it. */
public class LiteralDecoder {
}
