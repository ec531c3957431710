package app.text;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's session store: opened once, it keeps the device data of the session (storage), the selected session
 * (registry) and the id of the transaction it began last.
 */
public class SessionEngine {
    public static final String VERSION = "1.0.0";

    public boolean opened;
    public Core core;

    public void open() {
        core = new Core();
    }

    public String getVersion() {
        return VERSION;
    }

    /** Runs an engine command; "close" drops the store. */
    public void execute(String command) {
        if ("close".equals(command)) {
            core = null;
            opened = false;
        } else {
            throw new EngineException(2, "unknown engine command: " + command);
        }
    }

    public static class Core {
        public final List<SessionRecord> storage = new ArrayList<>();
        public final Registry registry = new Registry();
        public String transactionId;

        /** Begins a transaction under a new SDK transaction id. */
        public void begin() {
            transactionId = UUID.randomUUID().toString();
        }
    }

    public static class Registry {
        public String selected;

        public void select(String sessionId) {
            selected = sessionId;
        }
    }
}
