/*
 * Pairs a TransactionError with the SDK transaction id it belongs to, exposing it as a protocol
 * error event whose error message is that same error.
 */
package app.text;

import errors.ErrorInfo;
import event.ProtocolErrorEvent;

public class TransactionErrorInfo implements ProtocolErrorEvent {

    public final TransactionError error;
    public final String sdkTransactionId;

    public TransactionErrorInfo(String sdkTransactionId, TransactionError error) {
        this.sdkTransactionId = sdkTransactionId;
        this.error = error;
    }

    @Override
    public ErrorInfo getErrorMessage() {
        return error;
    }

    public String getSDKTransactionID() {
        return sdkTransactionId;
    }
}
