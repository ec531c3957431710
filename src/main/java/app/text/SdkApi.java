/*
 * Declares the SDK calls a host app makes: setup with a context, a parameter store, a language, UI
 * settings and two listeners, then transactions, warnings, the version string and cleanup.
 */
package app.text;

import android.content.Context;

import java.util.List;

import app.cookie.CookieStore;
import app.cookie.ExternalEventListener;
import app.cookie.StatusListener;
import app.cookie.Threat;
import app.cookie.Transaction;
import customization.UiConfig;

/** The 3-D Secure SDK as a host app calls it (AppLogger.INSTANCE). */
public interface SdkApi {

    void initialize(Context ctx, CookieStore sup, String lang, UiConfig cb, ExternalEventListener recv,
                    StatusListener statusListener);

    Transaction createTransaction(String host, String hostHeader);

    List<Threat> getWarnings();

    String getSDKVersion();

    void cleanup(Context ctx);
}
