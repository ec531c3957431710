package app.text;

/** An element of GzipFilter's SET, kept as it was read. */
public class PassThroughMode extends BaseCodec {
}
