package errors;

/** An error the ACS reported for a challenge: its code, description and details. */
public interface ErrorInfo {

    String getErrorCode();

    String getErrorDescription();

    String getErrorDetails();
}
