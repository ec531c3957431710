/*
 * Runs one numbered task at a time against a crypto context and reports certificates to two log
 * sinks. changeState claims the idle task under the inherited lock and runs the chosen case.
 * setError keeps any failure, and the finally block returns the task to state 0 and rethrows that
 * failure. State 3 reports the connection's chain, state 2 loads a key store from getKeyStore, and
 * states 1 and 4 fail with code 702.
 */
package app.text;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateVerifyTask extends LevelGate {
    public static final String defaultText = StringDecoder.unscrambleString("",
            0, 4, 126);
	/**
	 * Zero means idle. changeState holds the requested number only while its case runs.
	 */
	public int state = 0;
	public CryptoContext connection = null;
	// State 2 loads the key store file named by input, with the password credential, of type level.
	public byte[] input = LineConstants.EMPTY_BYTES;
	public String credential = "";
	public StringBuffer output = new StringBuffer();
	public LogSink events;
	public LogSink entries;
	/**
	 * Kept by setError until rethrowPending or close throws it and clears it.
	 */
	public Exception pendingError;

	public CertificateVerifyTask(LogSink events, LogSink entries) {
		super(null);
		this.events = events;
		this.entries = entries;
	}

	// Reports a certificate of the connection's chain.
	public void checkCertificate(byte[] encoded, String subject, String issuer, String serial, int status, int depth) {
		events.logEvent(encoded, subject, issuer, serial, status, depth);
	}

	// Reports an entry of the key store that state 2 loads.
	public void addEntry(byte[] encoded, String subject, String issuer, String serial, boolean hasKey) {
		entries.logFlagged(encoded, subject, issuer, serial, hasKey);
	}

	/**
	 * Builds a new store on each call from the current level, input and credential, so these must
	 * be set before state 2 runs.
	 */
	public KeyStoreBackend getKeyStore() {
		CertKeyStore store = new CertKeyStore();
		store.setKeyEntry(level, input, credential);
		return store;
	}

	public void setError(Exception error) {
		pendingError = error;
	}

	// Throws the error that the last state change kept, once.
	public void rethrowPending() {
		Exception error = pendingError;
		pendingError = null;
		if (error instanceof ProtocolException) {
			throw (ProtocolException) error;
		} else if (error != null) {
			throw new ProtocolException(error, ProtocolException.messageOf(error));
		}
	}

	/**
	 * Throws unchanged, so flushPendingError throws code 301 whenever the state is busy.
	 */
	public void handleCommand(ProtocolException error) {
		throw error;
	}

	public void changeState(int state)
	{
		try
		{
			if (state == 0)
			{
				flushPendingError();
				return;
			}
			
			synchronized(lock)
			{
				// close throws code 143 while another run is active, or surfaces an older pending
				// failure, so a state is set only on an idle task.
				close();
				this.state = state;
			}
			
			CryptoContext cx = connection;
			Certificate[] chain = null;
			
			try
			{
				switch(state)
				{
					case 1:
					case 4:
						// Example: changeState(1) sets state 1 and throws here. The catch stores
						// the exception, and the finally resets state to 0 and rethrows this same
						// exception.
						throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 310, 27, 63));
					case 3:
						if(cx == null)
							throw new ProtocolException(null, 274, StringDecoder.unscrambleString("", 216, 64, 52));
						try
						{
							KeyStoreBackend store = cx.keyStore;
							if(store != null)
								chain = store.getCertificateChain(cx.identity.alias);
						} catch(Exception ke) {
							throw new ProtocolException(null, 274, StringDecoder.unscrambleString("", 280, 30, 54) + ProtocolException.describe(ke));
						}
						/* A missing key store leaves the chain null; the resulting failure is reported through setError */
						for(int i = 0; i < chain.length; i++)
						{
							if(!(chain[i] instanceof X509Certificate))
							{
								continue;
							}
							X509Certificate cert = (X509Certificate)chain[i];
							String subjectDN = cert.getSubjectDN().getName();
							String issuerDN = cert.getIssuerDN().getName();
							String serial   = cert.getSerialNumber().toString();
							// Status and depth are passed as 0 here, and non-X509 entries get no
							// report.
							checkCertificate(cert.getEncoded(), subjectDN, issuerDN, serial, 0, 0);
						}
						break;
					case 2:
						KeyStoreBackend ks = getKeyStore();
						try
						{
							ks.load(this);
						} catch(Exception ke) {
							throw new ProtocolException(null, 274, StringDecoder.unscrambleString("", 187, 29, 63) + ProtocolException.describe(ke));
						}
						break;
				}
			} catch(Exception e) {
				setError(e);
			} finally {
				synchronized(lock)
				{
					// Writes back the context read at the start and resets state to 0 before
					// rethrowing, so the task ends idle on success or failure.
					connection = cx;
					this.state = 0;
					rethrowPending();
				}
			}
		} catch(Throwable undeclared$) {
			// rethrow$ throws the original throwable unchanged, checked ones included, without
			// this method declaring them.
			throw rethrow$(undeclared$);
		}
	}

    public final void close() {
        synchronized (lock) {
            // Only allowed while the state is still the initial one
            if (state != 0) {
                throw new ProtocolException(null, 143, StringDecoder.unscrambleString("", 31, 29, 27));
            }
            rethrowPending();
        }
    }
    public int level = 4;

    public void setLevel(int level) {
        // Values 20 and 23 are rejected
        if (!(level == 20 || level == 23)) {
            // Any other value becomes the key store type that getKeyStore uses.
            this.level = level;
            return;
        }
        throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 360, 61, 47));
    }

    public void flushPendingError() {
        synchronized (lock) {
            // Only report when a non-idle state is pending
            if (state != 0) {
                handleCommand(new ProtocolException(null, 301,
                        StringDecoder.unscrambleString("",
                        19, 12, 21)));
            }
        }
    }

  

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
    // The cast is erased at run time, so the throwable leaves as it is.
    throw (T) e;
  }
}
