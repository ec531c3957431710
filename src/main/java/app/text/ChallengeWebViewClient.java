/*
 * WebView client for a challenge page that keeps the page from fetching or navigating on its own:
 * each resource request gets an empty response and each navigation is cancelled and handled here.
 * A navigation to a recognised challenge URL either schedules a countdown or finishes the
 * challenge with the URL's query string, both through the listener cast to ChallengeActivity;
 * other URLs are only logged. Host, scheme and path are compared case-insensitively against fixed
 * strings.
 */
package app.text;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;

import java.io.ByteArrayInputStream;

public class ChallengeWebViewClient extends WebViewClient {
    public final ClientWebChallengeListener listener;

    public ChallengeWebViewClient(ClientWebChallengeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return buildInterceptedResponse(webResourceRequest.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Returning null for a null URL lets the WebView load the request itself instead of
        // parsing null.
        if (url == null) {
            return null;
        }
        return buildInterceptedResponse(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null or empty URL skips every branch and is simply blocked by the final return.
        if (url != null && url.length() != 0) {
            Uri uri = Uri.parse(url);
            if (isChallengeUrl(uri)) {
                // One specific path schedules the countdown; any other recognised challenge path
                // finishes with the query string, which may be null.
                if (StringDecoder.unscrambleString("", 171, 11, 28).equalsIgnoreCase(uri.getPath())) {
                    // The listener must be a ChallengeActivity; any other implementation throws
                    // ClassCastException here.
                    ChallengeActivity challengeActivity = (ChallengeActivity) listener;
                    AppLogger securityEngine = AppLogger.INSTANCE;
                    securityEngine.ensureInitialized();
                    challengeActivity.scheduleCountdown(challengeActivity, securityEngine.session);
                } else {
                    String query = uri.getQuery();
                    ChallengeActivity challengeActivity2 = (ChallengeActivity) listener;
                    challengeActivity2.finishWithResult(query, null, challengeActivity2, 0);
                }
            } else {
                AppLogger.INSTANCE.logSecondary(StringDecoder.unscrambleString("", 182, 34, 50) + url);
            }
        }
        // Returning true stops the WebView from loading the URL itself, for recognised and
        // unrecognised URLs alike.
        return true;
    }

    public boolean isChallengeUrl(Uri uri) {
        // Host, scheme and one of two paths must all match; a null host, scheme or path fails its
        // comparison, because equalsIgnoreCase(null) is false.
        return StringDecoder.unscrambleString("", 127, 6, 106).equalsIgnoreCase(uri.getHost()) && StringDecoder.unscrambleString("", 133, 5, 106).equalsIgnoreCase(uri.getScheme()) && (StringDecoder.unscrambleString("", 138, 10, 60).equalsIgnoreCase(uri.getPath()) || StringDecoder.unscrambleString("", 148, 11, 98).equalsIgnoreCase(uri.getPath()));
    }

    public final boolean isRootPath(Uri uri) {
        // A null path counts as root, so such requests are not logged by buildInterceptedResponse.
        return uri.getPath() == null || uri.getPath().equals(StringDecoder.unscrambleString("", 159, 12, 51));
    }

    // Every intercepted request is answered with an empty body.
    public final WebResourceResponse buildInterceptedResponse(Uri uri) {
        // Only requests that are neither challenge URLs nor root paths are logged; the empty
        // response is returned either way.
        if (!isChallengeUrl(uri) && !isRootPath(uri)) {
            AppLogger.INSTANCE.logSecondary(StringDecoder.unscrambleString("", 69, 34, 53) + uri.toString());
        }
        return new WebResourceResponse(StringDecoder.unscrambleString("", 103, 24, 15), AppLogger.UTF8.toString(), new ByteArrayInputStream(new byte[0]));
    }
}
