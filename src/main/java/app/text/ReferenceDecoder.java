package app.text;

/** The type of ParamSpec.extra; nothing reads a member of it. */
public class ReferenceDecoder {
}
