/*
 * Exposes either a loaded java.security.KeyStore or a single X509Certificate (used when no store
 * is loaded) through the KeyStoreImpl interface, and many methods hand off to the superclass once
 * version is 6 or more. setKeyEntry loads the store from a file path or from in-memory bytes, then
 * records the version, data and password that later calls such as getPrivateKey, load and
 * getX509Chain read back. findCertificate searches the store by issuer and serial, by subject text
 * or by encoded bytes, and getCertificateInfo and decryptValue build on it. Failures are raised as
 * ProtocolException with numeric codes such as 271 and 272.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

public class CertKeyStore extends KeyStoreImpl {
	/**
	 * Set by setKeyEntry; while it is null, lookups see only the single cert field.
	 */
	public KeyStore keyStore = null;
	/**
	 * The lone certificate used when keyStore is null; getCertificateInfo overwrites it with its
	 * search result and getCertificate fills it lazily from certBytes.
	 */
	public X509Certificate cert = null;
	/**
	 * Password that getPrivateKey passes to getKey; when empty, an empty char array is used
	 * instead.
	 */
	public String keyPassword = "";
	/**
	 * Key-store data from the last successful setKeyEntry (the path bytes, or the possibly
	 * converted contents), passed to each CryptoContext by getX509Chain.
	 */
	public byte[] encodedData = LineConstants.EMPTY_BYTES;

	public CertKeyStore() {
		new Vector();
	}

	@Override
	public Certificate[] getCertificateChain(String str) {
		if(this.version >= 6) {
			return super.getCertificateChain(str);
		}
		try {
			return this.keyStore.getCertificateChain(str);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public PublicKey getPublicKey(String str, byte[] bArr) {
		if(this.version >= 6) {
			return super.getPublicKey(str, bArr);
		}
		return this.cert != null ? this.cert.getPublicKey() : null;
	}

	/**
	 * Arguments are issuer DN, hex serial, subject text and encoded bytes; str and str2 must be
	 * non-null. Without a store, cert matches only if its subject name equals str3 exactly and the
	 * other three are empty. With a store, at least one criterion is needed, otherwise null, and
	 * the first matching alias wins.
	 */
	public X509Certificate findCertificate(final String str, final String str2, String str3, final byte[] bArr) {
		if (this.keyStore == null) {
			if (this.cert == null || !this.cert.getSubjectDN().getName().equals(str3) || str.length() != 0 || str2.length() != 0 || bArr.length != 0) {
				return null;
			}
			return this.cert;
		} else if ((str.length() != 0 && str2.length() != 0) || (str3 != null && str3.length() != 0) || (bArr != null && bArr.length != 0)) {
			if (str3 != null) {
				// Lowercased once so the test at the subject check below is a case-insensitive
				// substring match; for example "cn=server" matches a subject "CN=Server,
				// O=Example".
				str3 = CryptoUtil.normalize(str3).toLowerCase();
			}
			try {
				final Enumeration<String> aliases = this.keyStore.aliases();
				while (aliases.hasMoreElements()) {
					final String nextElement = aliases.nextElement();
					// Only key and trusted-certificate entries are tested, and non-X.509
					// certificates are skipped.
					if (this.keyStore.isKeyEntry(nextElement) || this.keyStore.isCertificateEntry(nextElement)) {
						final Certificate certificate = this.keyStore.getCertificate(nextElement);
						if (certificate == null || !(certificate instanceof X509Certificate)) {
							continue;
						}
						final X509Certificate x509Certificate = (X509Certificate)certificate;
						// When issuer and serial are both given, the subject test is skipped for
						// this entry; the serial is compared as lowercase hex, so serial 255 must
						// be passed as "ff".
						if (str.length() > 0 && str2.length() > 0) {
							if (str.equals(x509Certificate.getIssuerDN().toString()) && str2.equals(x509Certificate.getSerialNumber().toString(16))) {
								return x509Certificate;
							}
						}
						else if (str3 != null && str3.length() > 0) {
							if (str3.equals("")) {
								return x509Certificate;
							}
							if (CryptoUtil.normalize(x509Certificate.getSubjectDN().getName()).toLowerCase().indexOf(str3) >= 0) {
								return x509Certificate;
							}
						}
						// Reached by every entry not matched above, so encoded bytes act as an
						// alternative criterion.
						if (ByteBuilder2.bytesEqual(x509Certificate.getEncoded(), bArr) || ByteBuilder2.bytesEqual(x509Certificate.getEncoded(), bArr)) {
							return x509Certificate;
						}
					}
				}
			} catch (Exception ex) {
				// Any store or encoding error during the scan is reported with code 272 plus the
				// cause.
				throw new ProtocolException(null, 272, StringDecoder.unscrambleString("",  274, 35, 113) + ProtocolException.describe(ex));
			}
			// No entry matched; code 272 is the value getX509Chain checks for to fall back.
			throw new ProtocolException(null, 272, StringDecoder.unscrambleString("",  309, 34, 121));
		} else {
			return null;
		}
	}

	@Override
	public void setKeyEntry(final int version, byte[] array, final String passwordText) {
		if (version >= 6) {
			super.setKeyEntry(version, array, passwordText);
			return;
		}
		// The previous store and certificate are dropped before loading, so they are gone even if
		// loading fails.
		this.keyStore = null;
		this.cert = null;
		if (version < 2) {
			throw new ProtocolException(null, 702, StringDecoder.unscrambleString("",  24, 65, 61) + version + StringDecoder.unscrambleString("",  89, 10, 117));
		}
		InputStream inputStream;
		if (version == 2 || version == 4) {
			// the data names a file to read the key store from
			try {
				inputStream = new FileInputStream(AsciiCodec.toPath(array));
			} catch (Exception ex) {
				throw new ProtocolException(null, 271, StringDecoder.unscrambleString("",  99, 31, 89) + ProtocolException.describe(ex));
			}
		} else if (version == 3 || version == 5) {
			// data made only of text characters is converted before loading
			boolean b2 = true;
			// A byte passes if it is tab, LF, CR, space, or in 43..122 ('+' through 'z'); text
			// such as "MIIB+/==" passes, while a byte of 0x82 stops the scan and the bytes are
			// kept raw.
			for (int n = 0; b2 && n < array.length; ++n) {
				final int n2 = array[n] & 0xFF;
				b2 = (n2 >= 43 || n2 == 32 || n2 == 13 || n2 == 10 || n2 == 9) && n2 <= 122;
			}
			if (b2) {
				array = AsciiCodec.convert(1, array);
			}
			inputStream = new ByteArrayInputStream(array);
		} else {
			inputStream = null;
		}
		try {
			this.keyStore = CryptoUtil.createKeyStore(version, this.password);
			char[] array2;
			// Versions 2 and 3 require a non-empty password (code 271); versions 4 and 5 load with
			// a null password.
			if (passwordText != null && passwordText.length() > 0) {
				array2 = passwordText.toCharArray();
			}
			else {
				if (version == 2 || version == 3) {
					throw new ProtocolException(null, 271, StringDecoder.unscrambleString("",  130, 113, 96));
				}
				array2 = null;
			}
			this.keyStore.load(inputStream, array2);
		}
		catch (Exception ex2) {
			throw new ProtocolException(null, 271, StringDecoder.unscrambleString("",  243, 31, 21) + ProtocolException.describe(ex2));
		}
		finally {
			// Closed whether or not loading succeeded; errors on close are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ex3) {}
			}
		}
		// Reached only after a successful load, since every failure above throws.
		this.version = version;
		this.encodedData = array;
		this.passwordText = passwordText;
		this.password = this.password;
	}

	@Override
	public void setCertificate(final X509Certificate cert) {
		this.cert = cert;
	}

	@Override
	public void load(final CertificateVerifyTask certificateVerifyTask) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateEncodingException {
		if(this.version >= 6) {
			super.load(certificateVerifyTask);
			return;
		}
		Enumeration elements;
		if (this.keyStore != null) {
			elements = this.keyStore.aliases();
		}
		else {
			final Vector vector = new Vector();
			if (this.cert != null) {
				vector.addElement(this.cert);
			}
			elements = vector.elements();
		}
		while (elements.hasMoreElements()) {
			final Object element = elements.nextElement();
			Certificate certificate;
			if (this.keyStore != null) {
				certificate = this.keyStore.getCertificate((String) element);
			}
			else {
				certificate = (Certificate) element;
			}
			if (!(certificate instanceof X509Certificate)) {
				continue;
			}
			// Built from the encoded certificate; its bytes, summary, alias and serial fill the
			// entry, with an empty serial when certInfo is null.
			final CryptoContext cryptoContext = new CryptoContext(7, certificate.getEncoded(), "", "", DefaultData.EMPTY_BYTES, "");
			char[] empty_CHARS = BaseSession.EMPTY_CHARS;
			if (this.getPassword() != null && this.getPassword().length() > 0) {
				empty_CHARS = this.getPassword().toCharArray();
			}
			certificateVerifyTask.addEntry(cryptoContext.getBytes(), cryptoContext.getSummary(), cryptoContext.getAlias(), (cryptoContext.certInfo == null) ? "" : cryptoContext.certInfo.serialNumber, this.keyStore != null && this.keyStore.getKey((String) element, empty_CHARS) != null);
		}
	}

	@Override
	public X509Certificate getCertificate() {
		if (this.cert == null && this.certBytes != null && this.certBytes.length > 0) {
			this.cert = CryptoUtil.toCertificate(this.certBytes);
		}
		return this.cert;
	}

	@Override
	public boolean containsAlias(String s) {
		if(this.version >= 6){
			return super.containsAlias(s);
		}
		
		try {
			return this.keyStore.isKeyEntry(s);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public PrivateKey getPrivateKey(final String s) {
		if(this.version >= 6){
			return (this.fallbackKey != null ? this.fallbackKey.privateKey : null);
		}
		try {
			PrivateKey privateKey = null;
			if (s != null && this.keyStore.isKeyEntry(s)) {
				final char[] empty$CHARS = BaseSession.EMPTY_CHARS;
				privateKey = (PrivateKey)this.keyStore.getKey(s, (this.keyPassword != null && this.keyPassword.length() > 0) ? this.keyPassword.toCharArray() : empty$CHARS);
			}
			return privateKey;
		} catch (UnrecoverableKeyException ex2) {
			if (this.version == 4 || this.version == 5) {
				throw new ProtocolException(null, 289, CryptoUtil.ERROR_PREFIX + StringDecoder.unscrambleString("",  380, 25, 113) + ex2.getMessage());
			}
		} catch (Exception ex) {}
		return null;
	}
	

	@Override
	public int size() {
		if(this.version >= 6){
			return super.size();
		}
		return (this.cert != null) ? 1 : 0;
	}

	public String getPassword() {
		return (this.passwordText == null) ? "" : this.passwordText;
	}

	@Override
	public SecurityParameters getCertificateInfo(final String currentAlias, final byte[] array) {
		this.currentAlias = currentAlias;
		this.certBytes = AsciiCodec.encode(array);
		if(this.version >= 6) {
			return lookupEntry("", "", currentAlias, array, null);
		}
		String empty = "";
		final X509Certificate x509Certificate = this.findCertificate("", "", currentAlias, array);
		this.cert = x509Certificate;
		final SecurityParameters securityParameters = new SecurityParameters();
		if (x509Certificate != null) {
			byte[] encoded = LineConstants.EMPTY_BYTES;
			try {
				encoded = x509Certificate.getEncoded();
			}
			catch (Exception ex) {}
			securityParameters.keyBlock = AsciiCodec.encode(encoded);
			CryptoUtil.fingerprint(StringDecoder.unscrambleString("",  343, 3, 25), encoded);
			securityParameters.domain = CryptoUtil.fingerprint(StringDecoder.unscrambleString("",  346, 4, 13), encoded);
			securityParameters.alias = CryptoUtil.fingerprint(StringDecoder.unscrambleString("",  350, 6, 5), encoded);
			securityParameters.notBefore = CalendarSettings.formatUtc(x509Certificate.getNotBefore(), CalendarSettings.dateTimePattern);
			securityParameters.notAfter = CalendarSettings.formatUtc(x509Certificate.getNotAfter(), CalendarSettings.dateTimePattern);
			final Vector chain = new Vector();
			final Set<String> criticalExtensionOIDs = x509Certificate.getCriticalExtensionOIDs();
			if (criticalExtensionOIDs != null) {
				for (final String str : criticalExtensionOIDs) {
					// Each extension becomes a CertRecord of OID, raw value and criticality flag,
					// critical ones first.
					chain.add(new CertRecord(str, x509Certificate.getExtensionValue(str), true));
				}
			}
			final Set<String> nonCriticalExtensionOIDs = x509Certificate.getNonCriticalExtensionOIDs();
			if (nonCriticalExtensionOIDs != null) {
				for (final String str2 : nonCriticalExtensionOIDs) {
					chain.add(new CertRecord(str2, x509Certificate.getExtensionValue(str2), false));
				}
			}
			securityParameters.chain = chain;
			securityParameters.issuerName = x509Certificate.getIssuerDN().toString();
			securityParameters.issuerPrincipal = x509Certificate.getIssuerX500Principal().getName(StringDecoder.unscrambleString("",  356, 7, 39));
			try {
				// Errors while reading aliases leave keyStoreAlias unset; when the provider name
				// is empty, the first alias is used instead.
				if (this.keyStore != null) {
					securityParameters.keyStoreAlias = this.keyStore.getCertificateAlias(x509Certificate);
					if (this.keyStore.getProvider() != null && "".equals(this.keyStore.getProvider().getName())) {
						final Enumeration<String> aliases = this.keyStore.aliases();
						if (aliases.hasMoreElements()) {
							securityParameters.keyStoreAlias = aliases.nextElement();
						}
					}
				}
			}
			catch (Exception ex) {}
			final PublicKey publicKey = x509Certificate.getPublicKey();
			if (publicKey != null) {
				publicKey.getEncoded();
			}
			securityParameters.keyAlgorithm = ((publicKey != null) ? publicKey.getAlgorithm() : empty);
			final PublicKey publicKey2 = x509Certificate.getPublicKey();
			if (publicKey2 instanceof RSAPublicKey) {
				final BigInteger modulus = ((RSAPublicKey)publicKey2).getModulus();
				modulus.bitLength();
			}
			else if (publicKey2 instanceof DSAPublicKey) {
				final BigInteger bigY = ((DSAPublicKey)publicKey2).getY();
				bigY.bitLength();
			}
			// Negative serials are read as unsigned before hex formatting: -1 has bytes {0xFF} and
			// becomes 255, giving "ff".
			securityParameters.serialNumber = ((x509Certificate.getSerialNumber().signum() < 0) ? new BigInteger(1, x509Certificate.getSerialNumber().toByteArray()) : x509Certificate.getSerialNumber()).toString(16);
			securityParameters.signatureAlgorithm = x509Certificate.getSigAlgName();
			securityParameters.subjectName = x509Certificate.getSubjectDN().getName();
			securityParameters.subjectPrincipal = x509Certificate.getSubjectX500Principal().getName(StringDecoder.unscrambleString("",  363, 7, 28));
			Integer.toString(x509Certificate.getVersion());
		}
		return securityParameters;
	}

	@Override
	public void reset(final boolean b) {
		if (b) {
			this.keyStore = null;
			this.cert = null;
		}
	}

	@Override
	public CryptoContext[] getX509Chain(final String s) {
		if(this.version >= 6) {
			return super.getX509Chain(s);
		}
		final Vector vector = new Vector();
		final Certificate[] certificateChain = this.getCertificateChain(s);
		for (int i = 0; certificateChain != null && i < certificateChain.length; ++i) {
			if (certificateChain[i] instanceof X509Certificate) {
				try {
					vector.add(new CryptoContext(this.version, this.encodedData, this.passwordText, ((X509Certificate)certificateChain[i]).getSubjectDN().getName(), DefaultData.EMPTY_BYTES));
				}
				catch (ProtocolException ex) {
					if (ex.code != 272) {
						throw ex;
					}
					try {
						vector.add(new CryptoContext(((X509Certificate)certificateChain[i]).getEncoded()));
					}
					catch (Exception ex2) {
						throw new ProtocolException(ex2, ProtocolException.messageOf(ex2));
					}
				}
			}
		}
		return (CryptoContext[]) vector.toArray(new CryptoContext[0]);
	}

	@Override
	public String getAlias(final String s) {
		if(this.version >= 6) {
			return "";
		}
		try {
			if (this.keyStore != null) {
				return this.keyStore.getCertificateAlias(this.keyStore.getCertificate(s));
			}
		}
		catch (Exception ex) {}
		return null;
	}

	@Override
	public String decryptValue(final String s, final byte[] array) {
		if(this.version >= 6) {
			return super.decryptValue(s, array);
		}
		final Certificate certificate = this.findCertificate("", "", s, array);
		byte[] encode = LineConstants.EMPTY_BYTES;
		if (certificate != null) {
			final PublicKey publicKey = certificate.getPublicKey();
			if (publicKey != null) {
				encode = publicKey.getEncoded();
			}
		}
		return new String(AsciiCodec.decodeChars(encode, StringDecoder.unscrambleString("",  370, 10, 46)));
	}
}
