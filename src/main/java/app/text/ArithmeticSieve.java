/*
 * Yields the terms of start, start+step, … up to end that are not marked by sieving with small odd
 * primes, one window of at most 32768 terms at a time. smallPrimes must be filled before initSieve
 * reads it. next skips marked terms, then moves start past a finished window and re-sieves,
 * returning null once start passes end.
 */
package app.text;

import java.math.BigInteger;

public class ArithmeticSieve {
    /**
     * Entry 0 holds 1 and the rest hold odd primes; initSieve skips 1 because any inverse modulo 1
     * is 0.
     */
    public int[] smallPrimes = new int[3511];
    /**
     * true means the term start + i*step has a small prime factor; next returns only terms whose
     * entry is false.
     */
    public boolean[] sieve;
    /**
     * Term at sieve index 0, moved forward by whole windows in next.
     */
    public BigInteger start;
    public BigInteger end;
    public BigInteger step;
    /**
     * Next window position to examine; initSieve's loop uses its own local of the same name.
     */
    public int index;

    public ArithmeticSieve(BigInteger start, BigInteger end, BigInteger step) throws CryptoException {
        super();
        this.start = start;
        this.end = end;
        this.step = step;
        index = 0;
        initSmallPrimes();
        initSieve();
    }

    public void initSieve() throws CryptoException {
        if (step.equals(BigInteger.ZERO)) {
            throw new CryptoException(StringDecoder.unscrambleString("", 0, 26, 126));
        }
        // cap the sieve at 32768 entries
        int length = end.subtract(start).divide(step).add(BigInteger.ONE).intValue();
        sieve = new boolean[(length >= 1 << 15) ? 1 << 15 : length];
        for (int i = 0; i < 3511; i++) {
            // modInverse throws ArithmeticException when step is a multiple of this prime.
            BigInteger inverse = step.modInverse(BigInteger.valueOf((long)smallPrimes[i]));
            boolean[] ells = sieve;
            int offset = smallPrimes[i];
            BigInteger pp = start;
            BigInteger r = step;
            int qq = inverse.intValue();
            if (qq <= 0) {
                continue;
            }
            // Smallest i with start + i*step divisible by p: start 101, step 2 and p 3 give (3 -
            // 2) * 2 % 3 = 2, the term 105.
            int firstIndex = (offset - pp.mod(BigInteger.valueOf((long)offset)).intValue()) * qq % offset;
            boolean sieved = false;
            int bits = pp.bitLength();
            int words = (bits + 32 - 1) / 32;
            // Only tried when start fits in 32 bits, so intValue gives the term exactly.
            if (words <= 1) {
                // The first multiple is the prime itself; it must not be marked
                if (pp.add(r.multiply(BigInteger.valueOf((long)firstIndex))).intValue() == offset) {
                    sieved = true;
                }
            }
            int index = sieved ? firstIndex + offset : firstIndex;
            while((index < ells.length)) {
                ells[index] = true;
                index += offset;
            }
        }
    }

    // Fills smallPrimes with 1 followed by the odd primes up to 32719, found by
    // trial division against at most the first 53 odd primes.
    public void initSmallPrimes() {
        smallPrimes[0] = 1; // intentionally not 2
        int limit = 1;
        int primes = 1;
        for (int i = 3; i <= 32719; i += 2) {
            int j = 1;
            for (; j < limit; j++) {
                if (i % smallPrimes[j] == 0) {
                    break;
                }
            }
            if (j == limit) {
                smallPrimes[primes] = i;
                limit = 54;
                if (54 >= primes) limit = primes;
                primes++;
            }
        }
    }

    public BigInteger next() throws CryptoException {
        while (index < sieve.length && sieve[index]) {
            index++;
        }
        if (index != sieve.length) {
            return start.add(step.multiply(BigInteger.valueOf((long)index++)));
        }
        // First term after the finished window; step 2 with a full window adds 65536.
        start = start.add(step.multiply(BigInteger.valueOf((long)sieve.length)));
        if (start.compareTo(end) > 0) {
            return null;
        }
        index = 0;
        initSieve();
        return next();
    }
}
