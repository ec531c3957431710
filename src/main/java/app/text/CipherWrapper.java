/*
 * Computes a hash over bytes streamed through the ByteSink interface, with the algorithm picked by
 * a name string. writeString must run first: it builds a fresh AbstractDigest, stores it in the
 * digest field and resets it. writeBytes then feeds chunks into that digest, and the call with
 * last set finishes it and stores the result in output, which toByteArray returns. clone carries
 * over only the digest state, and close resets the digest while leaving output as it is.
 */
package app.text;

/** Обертка над алгоритмом хэширования, выбираемым по имени. */
public class CipherWrapper implements ByteSink {
	/** Создает обертку с пустым результатом. */
	public CipherWrapper() {
		// Starts empty so toByteArray before any finished hash returns a zero-length array rather
		// than null.
		output = new byte[0];
	}

	@Override
	public Object clone() {
		// The copy keeps its own empty output; only the digest state is carried over from this
		// object.
		CipherWrapper ps = new CipherWrapper();

		try
		{
			AbstractDigest otherDigest = digest;

			// Each supported engine type is cast to its own class to reach its clone; any other
			// type, including a null digest, lands in the else branch and throws.
			if (otherDigest instanceof CloneableEngineA) {
				otherDigest = (AbstractDigest) ((CloneableEngineA) otherDigest).clone();
			} else if (otherDigest instanceof Sha1Digest) {
				otherDigest = (AbstractDigest) ((Sha1Digest) otherDigest).clone();
			} else if (otherDigest instanceof Sha256Digest) {
				otherDigest = (AbstractDigest) ((Sha256Digest) otherDigest).clone();
			} else if (otherDigest instanceof CloneableEngineD) {
				otherDigest = (AbstractDigest) ((CloneableEngineD) otherDigest).clone();
			} else if (otherDigest instanceof CloneableEngineE) {
				otherDigest = (AbstractDigest) ((CloneableEngineE) otherDigest).clone();
			} else {
				throw new ProtocolException(0, StringDecoder.unscrambleString("", 316, 29, 119));
			}

			ps.digest = otherDigest;
		} catch (Exception cex) {
			// This catch also receives the exception thrown for an unsupported type, so that one
			// arrives wrapped a second time.
			throw new ProtocolException(cex, ProtocolException.describe(cex));
		}

		return ps;
	}

	@Override
	public void close() {
		// Clears the hashing state for reuse while output still holds the last result; throws
		// NullPointerException if no algorithm was chosen yet.
		digest.reset();
	}

	/** Выбирает алгоритм хэширования по имени и сбрасывает его состояние. */
	@Override
	public void writeString(String name) throws CryptoException {
		// Lowercasing makes the name match case-insensitive; a null name throws
		// NullPointerException here.
		String alg = name.toLowerCase();

		AbstractDigest md = null;

		// Names are tested in order and the first match wins; several branches accept two or three
		// spellings for the same engine.
		if (alg.equals(StringDecoder.unscrambleString("", 0, 4, 20)) || alg.equals(StringDecoder.unscrambleString("", 4, 5, 93)))
		{
			md = new Sha1Digest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 9, 3, 73)))
		{
			md = new EngineA();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 12, 3, 46)))
		{
			md = new Md4Digest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 15, 3, 12)))
		{
			md = new CloneableEngineA();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 18, 7, 35)))
		{
			md = new CombinedDigest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 25, 6, 2)) || alg.equals(StringDecoder.unscrambleString("", 31, 7, 25)))
		{
			md = new Sha224Digest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 38, 6, 19)) || alg.equals(StringDecoder.unscrambleString("", 44, 7, 117)))
		{
			md = new Sha256Digest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 51, 6, 55)) || alg.equals(StringDecoder.unscrambleString("", 57, 7, 105)))
		{
			md = new Sha512Digest224();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 64, 6, 24)) || alg.equals(StringDecoder.unscrambleString("", 70, 7, 73)))
		{
			md = new CloneableEngineD();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 77, 10, 23)) || alg.equals(StringDecoder.unscrambleString("", 87, 11, 10)))
		{
			md = new LongStateBlock();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 98, 10, 25)) || alg.equals(StringDecoder.unscrambleString("", 108, 11, 39)))
		{
			md = new WideStateDigest();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 119, 9, 19)) || alg.equals(StringDecoder.unscrambleString("", 128, 10, 51)) || alg.equals(StringDecoder.unscrambleString("", 138, 5, 86)))
		{
			md = new CloneableEngineE();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 143, 8, 74)) || alg.equals(StringDecoder.unscrambleString("", 151, 8, 92)))
		{
			md = new Sha384Spec();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 159, 8, 78)) || alg.equals(StringDecoder.unscrambleString("", 167, 8, 43)))
		{
			md = new Config();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 175, 8, 105)) || alg.equals(StringDecoder.unscrambleString("", 183, 8, 39)))
		{
			md = new Sha3Digest2();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 191, 8, 19)) || alg.equals(StringDecoder.unscrambleString("", 199, 8, 103)))
		{
			md = new KeccakSponge();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 207, 9, 67)))
		{
			// These four branches turn on sha3Padding for a sponge instance and return early,
			// skipping the shared assignment at the end but doing the same reset.
			KeccakSponge s = new Sha384Spec();
			s.sha3Padding = true;
			digest = (AbstractDigest) s;
			digest.reset();
			return;
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 216, 9, 31)))
		{
			KeccakSponge s = new Config();
			s.sha3Padding = true;
			digest = (AbstractDigest) s;
			digest.reset();
			return;
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 225, 9, 97)))
		{
			KeccakSponge s = new Sha3Digest2();
			s.sha3Padding = true;
			digest = (AbstractDigest) s;
			digest.reset();
			return;
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 234, 9, 58)))
		{
			KeccakSponge s = new KeccakSponge();
			s.sha3Padding = true;
			digest = (AbstractDigest) s;
			digest.reset();
			return;
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 243, 8, 81)))
		{
			md = new CompressorParams();
		}
		else if (alg.equals(StringDecoder.unscrambleString("", 251, 8, 15)))
		{
			md = new TripleDesSpec();
		}
		else
		{
			// The last known name falls through to EngineJ; anything else raises CryptoException
			// whose message embeds the caller's original, un-lowercased name, and the previously
			// chosen digest stays in place.
			if (!alg.equals(StringDecoder.unscrambleString("", 259, 7, 24)))
				throw new CryptoException(StringDecoder.unscrambleString("", 266, 34, 73) + name + StringDecoder.unscrambleString("", 300, 16, 127));

			md = new EngineJ();
		}

		// Resetting right after assignment gives each newly chosen engine a clean state before
		// writeBytes feeds it.
		digest = md;
		digest.reset();
	}

	/** Передает данные в хэш; при last завершает вычисление и сохраняет результат. */
	@Override
	public void writeBytes(byte[] temp, int off, int len, boolean last) {
		// With last set, the final chunk is fed and doFinal runs, and its result is stored both in
		// the digest's own digest field and in output.
		if (last) {
			digest.update(temp, off, len);
			digest.digest = digest.doFinal();

			System.arraycopy(temp, off, new byte[len], 0, len);

			output = digest.digest;
		}
		else
		{
			// Intermediate chunks only update the running state; output keeps the previous result
			// until a final call.
			digest.update(temp, off, len);
		}
	}

	@Override
	public byte[] toByteArray() {
		// Returns the stored array itself, not a copy, so a caller's changes to it show up in
		// later calls.
		return output;
	}

	/**
	 * Результат последнего хэширования.
	 */
	public byte[] output;

	/**
	 * Текущий алгоритм хэширования.
	 */
	public AbstractDigest digest;
}
