package event;

import errors.ErrorInfo;

/** A challenge that the ACS answered with an error. */
public interface ProtocolErrorEvent {

    ErrorInfo getErrorMessage();
}
