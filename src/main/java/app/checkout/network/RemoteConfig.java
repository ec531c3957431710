/*
 * Reads the checkout configuration from a JSON object once, at construction, and serves its values
 * through ConfigSource; each instance has its own Tracker.
 */
package app.checkout.network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

import tracking.Tracker;

/** The payment server's configuration for a checkout: whether brand lookup runs, and its timeout. */
public class RemoteConfig implements ConfigSource {
    private final boolean enabled;
    private final double timeout;
    private final Tracker tracker = new Tracker();

    /**
     * Missing keys fall back to defaults: no "enabled" means false, and no "timeout" means 10
     * seconds.
     */
    public RemoteConfig(JSONObject json) {
        enabled = json.optBoolean("enabled", false);
        timeout = json.optDouble("timeout", 10);
    }

    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    public Tracker getTracker() {
        return tracker;
    }

    /** In seconds. */
    @Override
    public Double getTimeout() {
        return timeout;
    }

    @Override
    public Object clearCache(Continuation<? super Unit> continuation) {
        return ConfigDefaults.clearCache(this, continuation);
    }
}
