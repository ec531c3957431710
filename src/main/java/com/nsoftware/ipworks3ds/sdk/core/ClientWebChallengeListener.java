/*
 * Shows the ACS's HTML challenge in a WebView. onCreate runs after the base ChallengeActivity
 * setup, secures the window, inflates the web layout, wires the toolbar's cancel button and loads
 * the session's HTML, whose page navigation ChallengeWebViewClient handles.
 */
package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import app.cookie.IdRes;
import app.cookie.LayoutRes;
import app.text.AppLogger;
import app.text.ChallengeActivity;
import app.text.ChallengeWebViewClient;
import app.text.DialogClickListener;
import app.text.StringDecoder;
import app.text.SupportSession;

/** The HTML challenge: the ACS's page in a WebView whose form posts are taken by ChallengeWebViewClient. */
public class ClientWebChallengeListener extends ChallengeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and then no views are built.
        if (isFinishing()) return;
        SupportSession session = AppLogger.INSTANCE.session;
        // FLAG_SECURE keeps the page out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.challengeWeb);
        StringDecoder.styleToolbar(getWindow(), getIntent());
        // getCancelButton returns the button of the SDKToolbarLayout constructed most recently.
        SDKToolbarLayout.getCancelButton().setOnClickListener(new DialogClickListener(this, this));
        WebView web = findViewById(IdRes.webView);
        web.setWebViewClient(new ChallengeWebViewClient(this));
        // With no client in the session, an empty page is loaded.
        String html = session.client == null ? "" : session.client.engine.html.toString();
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
