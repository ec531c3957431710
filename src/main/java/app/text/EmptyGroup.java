package app.text;

/** The content of Asn1Codec's ContentInfo: any one element kept as it was read, as InflateStream keeps it. */
public class EmptyGroup extends InflateStream {
}
