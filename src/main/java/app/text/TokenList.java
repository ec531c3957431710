package app.text;

import java.util.Vector;

/** The tokens that StringDecoder.splitTokens collects. */
public class TokenList extends Vector<String> {
}
