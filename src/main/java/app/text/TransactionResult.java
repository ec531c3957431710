/*
 * Immutable completion event holding a transaction ID and status, which the two CompletionEvent
 * getters return unchanged.
 */
package app.text;

import event.CompletionEvent;

public class TransactionResult implements CompletionEvent {
	public final String transactionId;
	public final String transactionStatus;

	public TransactionResult(String strTransId, String strStatus) {
		this.transactionId = strTransId;
		this.transactionStatus = strStatus;
	}

	@Override
	public String getSDKTransactionID() {
		return this.transactionId;
	}

	@Override
	public String getTransactionStatus() {
		return this.transactionStatus;
	}

}
