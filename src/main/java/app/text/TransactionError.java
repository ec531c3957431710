/*
 * Holds four strings set once in the constructor: an ID plus the code, description and details
 * that ErrorInfo exposes. getTransactionID reads back the ID.
 */
package app.text;

import errors.ErrorInfo;

public class TransactionError implements ErrorInfo {
   public final String transactionId;
   public final String errorCode;
   public final String errorDescription;
   public final String errorDetails;

   public TransactionError(String transactionId, String errorCode, String errorDescription, String errorDetails) {
      this.transactionId = transactionId;
      this.errorCode = errorCode;
      this.errorDescription = errorDescription;
      this.errorDetails = errorDetails;
   }

   @Override
   public String getErrorCode() {
      return this.errorCode;
   }

   @Override
   public String getErrorDescription() {
      return this.errorDescription;
   }

   @Override
   public String getErrorDetails() {
      return this.errorDetails;
   }

   public String getTransactionID() {
      return this.transactionId;
   }

   @Override
   public String toString() {
      // Fills the decoded format string with the four fields in the order ID, code, description,
      // details.
      return String.format(StringDecoder.unscrambleString("", 0, 62, 83), this.transactionId, this.errorCode, this.errorDescription, this.errorDetails);
   }
}
