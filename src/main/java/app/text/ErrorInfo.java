/*
 * Holds an error code and message as strings and returns them through the RuntimeErrorEvent
 * getters. It can also be built from a CryptoWrapperException, whose numeric code is turned into
 * text by string concatenation.
 */
package app.text;

import event.RuntimeErrorEvent;

public class ErrorInfo
implements RuntimeErrorEvent {
    public final String errorCode;
    public final String errorMessage;

    public ErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorInfo(CryptoWrapperException exception) {
        this.errorCode = "" + exception.getErrorCode();
        this.errorMessage = exception.getMessage();
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }
}
