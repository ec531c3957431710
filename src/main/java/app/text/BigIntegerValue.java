/*
 * Holds a set of big-integer fields, all null at first; the reported key size is the bit length of
 * value, or 0 until value is set.
 */
package app.text;

import java.math.BigInteger;

public class BigIntegerValue extends KeyFactoryHolder
{
	public BigInteger value;
	public BigInteger modulus;
	public BigInteger exponent;
	public BigInteger p;
	public BigInteger q;
	public BigInteger dp;
	public BigInteger dq;
	public BigInteger qInv;

	public BigIntegerValue()
	{
		value = null;
		modulus = null;
		exponent = null;
		p = null;
		q = null;
		dp = null;
		dq = null;
		qInv = null;
		// getKeySize below never reads this field.
		keySize = 1;
	}

	@Override
	public int getKeySize()
	{
		return ( value != null ) ? value.bitLength() : 0;
	}
}
