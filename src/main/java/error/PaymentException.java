package error;

/** A payment step that cannot go on, with its messages. */
public class PaymentException extends Exception {
    private final ErrorMessages errorMessages;

    public PaymentException(ErrorMessages errorMessages) {
        super(errorMessages.toString());
        this.errorMessages = errorMessages;
    }

    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }
}
