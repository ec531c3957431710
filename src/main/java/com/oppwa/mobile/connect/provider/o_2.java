/*
 * O starts a coroutine on the IO dispatcher. The first lookup fetches the config, stores it and
 * then calls lookUp, and later lookups go straight to lookUp with the stored config. lookUp either
 * fails at once, when lookups are off, or requests the brands with the configured timeout. Each
 * outcome is posted through mainHandler: the callback gets (response, null) on success and (null,
 * messages) on any failure.
 */
package com.oppwa.mobile.connect.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import app.checkout.network.ConfigSource;
import app.checkout.network.HttpApiCall;
import app.checkout.network.RemoteConfig;

import error.ErrorMessages;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.json.JSONException;

import response.BrandsResponse;

/**
 * The brand provider: asks the payment server at the environment's base URL (e.g.
 * "http://127.0.0.1:8080/") for the brands of a number's first digits. The server's configuration
 * ("config") is fetched once and says whether lookups run and their timeout; the brands come from
 * "brands". Callbacks run on the main thread, with the answer or with the error messages.
 */
public class o_2 {
    /**
     * Used only for the config request; the brands request takes its timeout from the config.
     */
    private static final int CONFIG_TIMEOUT_MILLIS = 10_000;

    private final String environment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until a config fetch succeeds, since a failed fetch leaves it unset and the next lookup
     * fetches again; volatile makes a value written in one coroutine visible to the next.
     */
    private volatile ConfigSource config;

    public o_2(Context context, String environment) {
        this.environment = environment;
    }

    public void O(String checkoutId, String bin, BiConsumer<BrandsResponse, ErrorMessages> callback) {
        // Insertion order keeps checkoutId ahead of bin.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("checkoutId", checkoutId);
        params.put("bin", bin);
        // GlobalScope ties the request to no screen, so it runs on after the caller goes away.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> config != null
                        ? lookUp(params, callback, continuation)
                        : new HttpApiCall(environment + "config", CONFIG_TIMEOUT_MILLIS).sendRequest(params,
                                (json, next) -> {
                                    // Stored before lookUp runs, so lookUp always reads a non-null
                                    // config.
                                    config = new RemoteConfig(json);
                                    return lookUp(params, callback, next);
                                },
                                (message, next) -> fail(callback, message),
                                continuation));
    }

    private Object lookUp(Map<String, String> params, BiConsumer<BrandsResponse, ErrorMessages> callback,
                          Continuation<? super Unit> continuation) {
        // Off means no network call; the caller still gets an error callback.
        if (!config.isEnabled()) {
            return fail(callback, "Brand lookup is off for this checkout.");
        }
        // The config timeout is in seconds and the call takes milliseconds: e.g. 5 becomes 5000.
        return new HttpApiCall(environment + "brands", (int) (config.getTimeout() * 1000)).sendRequest(params,
                (json, next) -> {
                    try {
                        BrandsResponse response = BrandsResponse.fromJson(json);
                        mainHandler.post(() -> callback.accept(response, null));
                        return Unit.INSTANCE;
                    } catch (JSONException e) {
                        // A body that does not parse is reported like a failed request, with the
                        // parser's message.
                        return fail(callback, e.getMessage());
                    }
                },
                (message, next) -> fail(callback, message),
                continuation);
    }

    /**
     * Returns Unit so that it can stand as the result of a request callback or of the coroutine.
     */
    private Object fail(BiConsumer<BrandsResponse, ErrorMessages> callback, String message) {
        mainHandler.post(() -> callback.accept(null, ErrorMessages.of(message)));
        return Unit.INSTANCE;
    }
}
