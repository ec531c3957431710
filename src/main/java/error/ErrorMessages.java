/*
 * An ordered, read-only list of a failed step's messages; toString joins them into the text that
 * PaymentException carries.
 */
package error;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The messages of a failed step, in order. */
public final class ErrorMessages {
    private final List<String> messages;

    private ErrorMessages(List<String> messages) {
        this.messages = Collections.unmodifiableList(messages);
    }

    public static ErrorMessages of(String... messages) {
        return new ErrorMessages(Arrays.asList(messages));
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        // of("a", "b") gives "a" and "b" on two lines, and no messages give "".
        return String.join("\n", messages);
    }
}
