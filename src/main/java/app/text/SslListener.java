package app.text;

/**
 * Callbacks for SSL status and server authentication.
 */
public interface SslListener {

	/**
	 * Reports an SSL status message.
	 * @param buffer Status message.
	 */
	void fireSSLStatus(String buffer);

	/**
	 * Called on SSL server authentication so that the listener can indicate whether the server should be trusted.
	 * @param certBytes Certificate data received during SSL negotiation.
	 * @param hostName Name of host being contacted.
	 * @param intermediateCerts Intermediate certificate data.
	 * @param msg Message received during SSL negotiation.
	 * @param accepted Array through which the listener indicates whether or not SSL should continue.
	 */
	void fireSSLServerAuthentication(byte [ ] certBytes, String hostName, String intermediateCerts, String msg, boolean [ ] accepted);
}
