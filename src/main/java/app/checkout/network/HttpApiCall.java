/*
 * Sends one GET built from the base url and the encoded query parameters, parses the reply body as
 * JSON, and ends in one callback: onSuccess with the object for a 200, otherwise onError with a
 * message. Whatever that callback returns is what sendRequest returns.
 */
package app.checkout.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET to the payment server that answers JSON. It blocks the calling thread (a coroutine on the
 * IO dispatcher) and ends in one of the callbacks; an answer other than 200 gives its "error".
 */
public class HttpApiCall implements ApiCall {
    private final String url;
    private final int timeoutMillis;

    public HttpApiCall(String url, int timeoutMillis) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object sendRequest(
            Map<String, String> uriParams,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> onSuccess,
            Function2<? super String, ? super Continuation<? super Unit>, ?> onError,
            Continuation<? super Unit> continuation) {
        JSONObject json;
        try {
            // An empty map still yields the prefix, so the URL ends in a bare "?". Values are
            // encoded as UTF-8, so a space becomes "+". Keys go in unchanged, and a null value is
            // sent as "null".
            StringJoiner query = new StringJoiner("&", url + "?", "");
            for (Map.Entry<String, String> param : uriParams.entrySet()) {
                query.add(param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int code = connection.getResponseCode();
            // From 400 on, the error stream is read instead. It can be null when there is no body,
            // which gives an empty object.
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            json = body == null ? new JSONObject() : new JSONObject(read(body));
            // Any code but 200 is an error: a 500 with {"error":"busy"} gives "busy", and a 404
            // without a body gives "HTTP 404".
            if (code != HttpURLConnection.HTTP_OK) {
                return onError.invoke(json.optString("error", "HTTP " + code), continuation);
            }
        } catch (IOException | JSONException e) {
            // A null exception message reaches onError as the text "null". An empty or non-JSON
            // body also ends here, because the JSONObject constructor throws JSONException for it.
            return onError.invoke(String.valueOf(e.getMessage()), continuation);
        }
        return onSuccess.invoke(json, continuation);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
