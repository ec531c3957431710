package app.text;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateVerifyTask extends BaseSession {
    public static final String defaultText = StringDecoder.unscrambleString("",
            0, 4, 126);
	public int state = 0;
	public CryptoContext connection = null;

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
						throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 310, 27, 63));
					case 3:
						if(cx == null)
							throw new ProtocolException(null, 274, StringDecoder.unscrambleString("", 216, 64, 52));
						try
						{
							KeyStoreHandle store = cx.keyStore;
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
							String serial   = cert.getSerialNumber().toString(16);
							checkCertificate(cert.getEncoded(), subjectDN, issuerDN, serial, 0, 0);
						}
						break;
					case 2:
						KeyStoreHandle ks = getKeyStore();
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
					connection = cx;
					this.state = 0;
					rethrowPending();
				}
			}
		} catch(Throwable undeclared$) {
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

  

  /**
   * Erased cast lets checked exceptions escape undeclared; never actually returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
    throw (T) e;
  }
}
