package app.checkout.network;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Java view of a suspending call: the caller passes its continuation, and the returned Object is
 * either the result or a marker that the call has suspended.
 */
public interface ApiCall {

    /**
     * Suspending call with a success and an error callback.
     *
     * @param uriParams    the request parameters
     * @param onSuccess    called with the JSON response
     * @param onError      called with the error message
     * @param continuation the coroutine continuation
     * @return the result of the call
     */
    Object sendRequest(
            Map<String, String> uriParams,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> onSuccess,
            Function2<? super String, ? super Continuation<? super Unit>, ?> onError,
            Continuation<? super Unit> continuation
    );
}
