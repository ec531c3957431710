package app.text;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import app.cookie.ExternalEventListener;

/**
 * The SDK's session between initialize and cleanup: settings, session id, the session engine with the device
 * data, and the ACS client of the running transaction (client), whose last challenge response it reads.
 */
public class SupportSession implements EventHost {
    public Context context;
    public ScanConfig config;
    public String sessionId;
    public SessionEngine engine;
    public List<SessionRecord> records;
    public ExternalEventListener eventListener;
    /** Told about the ACS client's traffic, when the host app sets one. */
    public PacketListener logListener;
    public ListenerForwarder forwarder;
    public SslEventRelay client;
    /** When the running challenge times out (System.currentTimeMillis()), 0 for none. */
    public long deadline;
    /** Set when an out-of-band app link could not be opened. */
    public int limit;

    public SupportSession(Context context, ExternalEventListener eventListener, ScanConfig config) {
        this.context = context;
        this.eventListener = eventListener;
        this.config = config;
        this.forwarder = new ListenerForwarder(context, null, eventListener);
    }

    public void prepareSession() {
        if (sessionId == null) sessionId = UUID.randomUUID().toString();
        if (engine == null) engine = new SessionEngine();
    }

    /** Logs at a level (0 error, 1 info, 2 debug): to the platform log when logging is set, and to the host's listener. */
    public void log(int level, String msg, String tag) {
        if (config != null && config.logging) {
            Log.println(level == 0 ? Log.ERROR : level == 1 ? Log.INFO : Log.DEBUG, tag, String.valueOf(msg));
        }
        if (forwarder != null) forwarder.onEvent(level, msg, tag);
    }

    public void logError(StatusEvent2 event) {
        log(0, event.message, "" + event.status);
    }

    public void release() {
        client = null;
        forwarder = null;
        engine = null;
    }

    public CipherEngine2 acs() {
        return client == null ? null : client.engine;
    }

    public String response(String name) {
        return acs() == null ? "" : acs().value(name);
    }

    /** A setting of the ACS client or a field of the last challenge response, by name. */
    public String getParam(String name) throws CryptoWrapperException {
        return client == null ? "" : client.handleCommand(name);
    }

    public ItemType getMessageType() {
        return acs() == null ? ItemType.NONE : acs().messageType;
    }

    public String getToken() {
        return acs() == null ? "" : acs().transactionId;
    }

    /** The issuer's logo (URL). */
    public String getBody() {
        return response("issuerImage");
    }

    /** The payment system's logo (URL). */
    public String getTitle() {
        return response("psImage");
    }

    /** The label of the "why" section. */
    public String getSubject() {
        return response("whyInfoLabel");
    }

    /** The label of the expandable information section. */
    public String getChannel() {
        return response("expandInfoLabel");
    }

    /** The label of the button that cancels the challenge from the form. */
    public String getServerUrl() {
        return response("challengeCancelLabel");
    }

    /** The whitelisting question, empty for none. */
    public String getUserName() {
        return response("whitelistingInfoText");
    }

    /** The text that replaces the information text on an out-of-band challenge. */
    public String getLocale() {
        return response("challengeAddInfo");
    }

    /** Whether the ACS speaks protocol 2.2 or later (whitelisting, device binding, app links). */
    public boolean isRichText() {
        String version = response("messageVersion");
        return version.compareTo("2.2") >= 0;
    }

    /** Seconds left until the challenge times out; 0 once it has. */
    public int getPollTimeout() {
        if (deadline == 0) return Integer.MAX_VALUE;
        return (int) Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000);
    }

    public int getStatus() {
        return acs() == null ? 0 : acs().status;
    }

    public void setStatus(int status) {
        if (acs() != null) acs().status = status;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The cardholder's answer to send. */
    public void setSubject(String entry) {
        if (acs() != null) acs().entry = entry;
    }

    /** The answer of the second entry field. */
    public void setAccount(String entry) {
        if (acs() != null) acs().secondEntry = entry;
    }
}
