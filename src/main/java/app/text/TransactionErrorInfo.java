package app.text;

import g6.b_2;
import g6.c_2;

/**
 * Pairs a transaction ID with its error, which is also returned as the message.
 */
public class TransactionErrorInfo implements c_2 {

    public final TransactionError error;
    public final String sdkTransactionId;

    public TransactionErrorInfo(String sdkTransactionId, TransactionError error) {
        this.sdkTransactionId = sdkTransactionId;
        this.error = error;
    }

    @Override
    public b_2 getErrorMessage() {
        return error;
    }

    public String getSDKTransactionID() {
        return sdkTransactionId;
    }
}
