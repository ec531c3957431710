package event;

/** A finished challenge: the SDK's transaction id and the ACS's final transaction status. */
public interface CompletionEvent {

    String getSDKTransactionID();

    String getTransactionStatus();
}
