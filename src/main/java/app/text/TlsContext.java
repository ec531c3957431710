/*
 * Builds the key and trust managers for TLS connections on top of SocketConnection. reportFailure
 * installs a single KeyStoreKeyManager when a cryptoContext is present; that manager serves the
 * certificate chain and private key from the shared cryptoContext, reading it under the shared
 * lock. reportError asks the platform TrustManagerFactory for its managers and wraps each one in a
 * ValidatingTrustManager. That wrapper runs the platform check first, then applies extra rules: a
 * stored accepted certificate, revocation checks and configured trusted certificates. It reports
 * the outcome to authListener and throws when the chain is finally rejected. keyManagers and
 * trustManagers stay null until those two methods run.
 */
package app.text;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class TlsContext
   extends SocketConnection
{

/**
 * Constructor
 */
public TlsContext (LevelGate level, Object lock)
{
   super (level, lock);
   try
   {
      // Both the current and the default algorithm take the platform default; if the lookup
      // throws, the exception is swallowed and both fields keep their prior values.
      trustManagerAlgorithm = defaultTrustManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm ();
   } catch (Exception e)
   {
   }
   try
   {
      // Initialising with three nulls selects the JSSE default key managers, trust managers and
      // random source; any failure, such as an unknown protocol name, is ignored so construction
      // still completes.
      SSLContext sctx = SSLContext.getInstance (protocol);
      sctx.init (null, null, null);
   } catch (Exception e)
   {
   }
}  // end of TlsContext (LevelGate, Object)

/**
 * Sets up the key managers
 */
@Override
public void reportFailure ()
{
   // At most one key manager is ever installed; without a cryptoContext the array is set to null
   // rather than left with an earlier manager.
   if (cryptoContext != null)
      keyManagers = new X509KeyManager[]{
         new KeyStoreKeyManager ()};
   else
      keyManagers = null;
}  // end of reportFailure ()

/**
 * Sets up the trust managers
 */
@Override
public void reportError ()
{
   try
   {
      // Cleared first so that a failure further down leaves trustManagers null instead of the
      // previous array.
      trustManagers = null;
      TrustManagerFactory tmf;
      // An empty provider name lets any installed provider serve the algorithm; otherwise only the
      // named provider is asked.
      if (trustManagerProvider.length () == 0)
         tmf = TrustManagerFactory.getInstance (trustManagerAlgorithm);
      else
         tmf = TrustManagerFactory.getInstance (trustManagerAlgorithm, trustManagerProvider);
      // A null KeyStore makes the factory fall back to the platform default trust store.
      tmf.init ((KeyStore)null);
      TrustManager[] tms = tmf.getTrustManagers ();
      // One wrapper is made per factory manager, so a factory returning a single manager yields a
      // one-element array; the cast throws if a manager is not X509, and that is caught below.
      trustManagers = new X509TrustManager[tms.length];
      for (int i = 0; i < tms.length; i++)
      {
         trustManagers[i] = new ValidatingTrustManager ((X509TrustManager)tms[i]);
      }
   } catch (Exception e)
   {
      // reportError declares no checked exceptions, so every failure leaves as a ProtocolException
      // carrying the original cause and its message.
      throw new ProtocolException (e, ProtocolException.messageOf (e));
   }
}  // end of reportError ()


//------------------------------------------------------------------------------
// KeyStoreKeyManager class
//------------------------------------------------------------------------------

/**
 * Supplies the certificate and private key of the connection
 */
public class KeyStoreKeyManager implements X509KeyManager
{

   @Override
   public String[] getClientAliases (String keyType, Principal[] issuers)
   {
      // No alias list is published; the handshake gets an alias only through the choose methods.
      return null;
   }  // end of getClientAliases (String, Principal[])

   @Override
   public String chooseClientAlias (String[] keyType, Principal[] issuers,
      Socket socket)
   {
      // Holding the lock keeps the key, key store and identity reads consistent with other code
      // synchronised on the same object.
      synchronized (lock)
      {
         if (cryptoContext != null)
         {
            // The key algorithm is matched by suffix against each requested type in order, so with
            // keyType {"EC", "RSA"} and an RSA key the match happens at index 1. Without a key
            // store the alias is the empty string.
            String subject = cryptoContext.getPublicKey ().getAlgorithm ();
            for (int i = 0; i < keyType.length; i++)
            {
               if (subject.endsWith (keyType[i]))
                  return cryptoContext.keyStore == null ? "" : cryptoContext.keyStore.getAlias (
                     cryptoContext.identity.alias);
            }
         }
      }
      // Reached when there is no cryptoContext or no type matches, so no client certificate is
      // offered.
      return null;
   }  // end of chooseClientAlias (String[], Principal[], Socket)

   @Override
   public String[] getServerAliases (String keyType, Principal[] issuers)
   {
      return null;
   }  // end of getServerAliases (String, Principal[])

   @Override
   public String chooseServerAlias (String keyType, Principal[] issuers,
      Socket socket)
   {
      synchronized (lock)
      {
         // Same suffix test as the client variant, but against a single key type; null means no
         // server certificate is offered.
         String alias = null;
         if (cryptoContext != null)
         {
            String subject = cryptoContext.getPublicKey ().getAlgorithm ();
            if (subject.endsWith (keyType))
               alias = cryptoContext.keyStore == null ? "" : cryptoContext.keyStore.getAlias (
                  cryptoContext.identity.alias);
         }
         return alias;
      }
   }  // end of chooseServerAlias (String, Principal[], Socket)

   @Override
   public X509Certificate[] getCertificateChain (String alias)
   {
      // Stays null if anything below throws; the error is recorded through setError instead of
      // being thrown into the handshake.
      X509Certificate[] x509 = null;
      try
      {
         Certificate[] certs = null;
         // The chain is looked up by the identity alias, whatever alias the handshake passed in.
         if ((cryptoContext != null) && (cryptoContext.keyStore != null))
            certs = cryptoContext.keyStore.getCertificateChain (cryptoContext.identity.alias);
         X509Certificate[] chainCerts;
         // With no key store or no stored chain an empty array is returned, not null.
         if (certs != null)
            chainCerts = new X509Certificate[certs.length];
         else
            chainCerts = new X509Certificate[0];
         for (int i = 0; i < chainCerts.length; i++)
         {
            chainCerts[i] = (X509Certificate)certs[i];
         }
         x509 = chainCerts;
      } catch (Exception e)
      {
         String message = ProtocolException.messageOf (e);
         int code = ProtocolException.codeOf (e);
         setError (new ProtocolException (e, code, message));
      }
      return x509;
   }  // end of getCertificateChain (String)

   @Override
   public PrivateKey getPrivateKey (String alias)
   {
      PrivateKey key = null;
      try
      {
         if (cryptoContext != null)
            key = cryptoContext.getPrivateKey ();
      } catch (Exception e)
      {
         // As with the chain, a failure is recorded and null is returned.
         setError (new ProtocolException (e, ProtocolException.messageOf (e)));
      }
      return key;
   }  // end of getPrivateKey (String)

}  // end of class KeyStoreKeyManager

//------------------------------------------------------------------------------
// ValidatingTrustManager class
//------------------------------------------------------------------------------

/**
 * This wraps a trust manager to add further validation
 */
public class ValidatingTrustManager implements X509TrustManager
{
/**
 * The platform trust manager that performs the standard check before the extra rules are applied.
 */
public X509TrustManager delegate;

/**
 * Constructor
 */
public ValidatingTrustManager (X509TrustManager tm)
{
   delegate = tm;
}  // end of ValidatingTrustManager (X509TrustManager)

/**
 * Return the acceptable issuers
 */
@Override
public X509Certificate[] getAcceptedIssuers ()
{
   return delegate.getAcceptedIssuers ();
}  // end of getAcceptedIssuers ()

/**
 * This checks a client certificate chain
 */
@Override
public void checkClientTrusted (X509Certificate[] chain, String authType)
   throws CertificateException
{
   validateChain (chain, authType, false);
}  // end of checkClientTrusted (X509Certificate[], String)

/**
 * This checks a server certificate chain
 */
@Override
public void checkServerTrusted (X509Certificate[] chain, String authType)
   throws CertificateException
{
   validateChain (chain, authType, true);
}  // end of checkServerTrusted (X509Certificate[], String)

/**
 * This checks the validity of the chain
 */
public final void validateChain (X509Certificate[] chain, String authType, boolean server)
   throws CertificateException
{
   // failure holds the exception that will be thrown if the chain ends up rejected; failureText is
   // handed to the listener on both success and failure.
   CertificateException failure = null;
   String failureText = "";
   try
   {
      if (server)
         delegate.checkServerTrusted (chain, authType);
      else
         delegate.checkClientTrusted (chain, authType);
      failureText = StringDecoder.unscrambleString ("", 895, 36, 83);
      failure = null;
   } catch (CertificateException ce)
   {
      failure = ce;
      // The delegate's message is appended to a decoded prefix so the listener sees the reason.
      failureText = StringDecoder.unscrambleString ("", 931, 50, 6) + failure.getMessage () +
                    "";
   }
   boolean accepted = true;

   // Extract the first certificate and its names from the chain
   String clientCert = "";
   String peerCert = "";
   String issuerDN = "";
   // The first certificate supplies the encoded text and the subject and issuer names that are
   // sent to the listener.
   if ((chain != null) && (chain.length > 0))
   {
      X509Certificate cert = chain[0];
      clientCert = encodeCertificate (cert);
      peerCert = cert.getSubjectDN ().getName ();
      issuerDN = cert.getIssuerDN ().toString ();

      // Accept a server certificate that equals the stored one
      if (server && (failure != null) && cert.equals (acceptedCertificate))
      {
         // This only clears an earlier delegate failure, and only for server chains. If no
         // certificate is stored, the equals test is false.
         failureText = StringDecoder.unscrambleString ("", 981, 34, 67);
         failure = null;
      }

      // Verify the whole chain when verification options are set
      if ((revocationChecks.mode > 0) || (revocationChecks.secondaryMode > 0))
      {
         // The whole chain is encoded, leaf included, and checked with the revocation flags.
         int options = revocationChecks.getFlags ();
         Vector<String> certs = new Vector<String>();
         for (int i = 0; i < chain.length; i++)
         {
            certs.add (encodeCertificate (chain[i]));
         }
         String[] s = new String[1];
         String[] revokedDate = new String[1];
         int ok = CryptoUtil.verifyChain (
            new CryptoContext (7, clientCert,
               "", ""), certs, "",
            "", "", 0, "",
            "", s, revokedDate, options, true, "");
         // This result overrides the delegate either way: 0 accepts even a chain the delegate
         // rejected, and any other value rejects even a chain the delegate accepted.
         if (ok == 0)
         {
            failureText = StringDecoder.unscrambleString ("", 1015, 18, 52);
            failure = null;
         } else
         {
            failureText = StringDecoder.unscrambleString ("", 1033, 22, 79);
            failure = new CertificateException (failureText);
         }
      }

      // Verify a failed server chain against the configured value
      if ((server) && (failure != null) &&
          !AsciiCodec.isBlank (trustedCertificates))
      {
         // Runs only if the server chain is still failing. The leaf goes in through the
         // CryptoContext, so the list starts at index 1, and the configured trusted certificates
         // act as the anchors.
         int ok = 0;
         Vector<String> certs = new Vector<String>();
         for (int i = 1; i < chain.length; i++)
         {
            certs.add (encodeCertificate (chain[i]));
         }
         String[] s = new String[1];
         String[] revokedDate = new String[1];
         ok = CryptoUtil.verifyChain (
            new CryptoContext (7, clientCert,
               "", ""), certs, trustedCertificates,
            "", "", 0, "",
            "", s, revokedDate, 0, true, "");
         if (ok == 0)
         {
            failureText = StringDecoder.unscrambleString ("", 1055, 62, 109);
            failure = null;
         } else
         {
            // A nonzero result leaves the failure in place and only changes the text.
            failureText = StringDecoder.unscrambleString ("", 1117, 75, 109);
         }
      }

      // Append the rest of the chain when the entry asks for it
      if (parent instanceof ConfigEntry)
      {
         ConfigEntry entry = (ConfigEntry)parent;
         // A server-side entry looks at wholeClientChain, a client-side one at wholeServerChain.
         // With a three-certificate chain, two more encoded blocks follow the leaf, joined by
         // CRLF.
         if (entry.isServerSide () ? entry.wholeClientChain : entry.wholeServerChain)
         {
            for (int i = 1; i < chain.length; i++)
            {
               clientCert += "\r\n" + encodeCertificate (chain[i]);
            }
         }
      }
   }
   // A one-element array goes to the listener, and its element is read back afterwards, so its
   // value after notification decides whether the chain is thrown out.
   boolean[] accepts = new boolean[]{
      failure == null ? accepted : false};
   lastAuthType = authType;

   // Notify of the success/failure of the authentication
   byte[] clientCertBytes = AsciiCodec.toBytes (clientCert);
   if (server)
   {
      // serverCertificate is replaced whether or not the chain is accepted, and it includes any
      // appended chain text.
      serverCertificate = new CryptoContext (clientCertBytes);
      authListener.notifyServerAuth (clientCertBytes, peerCert, issuerDN,
         failureText, accepts);
   } else
      authListener.notifyServerAuth (clientCertBytes, peerCert, issuerDN, failureText,
         accepts);

   // Reject the chain if it was not accepted
   if (!accepts[0])
      throw failure == null ? new CertificateException (StringDecoder.unscrambleString ("", 1192, 30, 36)) :
            failure;
}  // end of validateChain (X509Certificate[], String, boolean)

}  // end of class ValidatingTrustManager

// Variables
public KeyManager[] keyManagers;
/**
 * Filled by reportError with one ValidatingTrustManager per factory manager.
 */
public X509TrustManager[] trustManagers;
public SSLContext sslContext;

}  // end of class TlsContext
