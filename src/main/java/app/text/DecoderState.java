package app.text;

/** The name StringDecoder.createHeadersFrom gives Buffer: a key record with two text strings. */
public class DecoderState extends Buffer {
}
