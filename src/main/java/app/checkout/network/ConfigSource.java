/*
 * Kotlin-style configuration contract with an enabled flag, a tracker, a timeout and a suspending
 * cache clear; the static ConfigDefaults helper stands in as the default clear and returns
 * Unit.INSTANCE straight away.
 */
package app.checkout.network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import tracking.Tracker;

public interface ConfigSource {

    Boolean isEnabled();

    Tracker getTracker();

    Double getTimeout();

    Object clearCache(Continuation<? super Unit> continuation);

    /** Default implementation of {@link ConfigSource#clearCache}, which does nothing. */
    public static final class ConfigDefaults {
        public static Object clearCache(ConfigSource configSource, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }
}
