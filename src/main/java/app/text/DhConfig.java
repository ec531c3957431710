/*
 * Four big-integer values stay null until set; both constructors give the same inherited triples
 * and count, since dflt is never read.
 */
package app.text;

import java.math.BigInteger;

public class DhConfig extends CryptoBase {
    public BigInteger prime = null;
    public BigInteger generator = null;
    public BigInteger order = null;
    public BigInteger publicValue = null;

    public DhConfig() {
        this(false);
    }
    
    public DhConfig(boolean dflt) {
        triples = new IntTriple[]{ new IntTriple(512, 4096, 64) };
        count = 1024;
    }
}
