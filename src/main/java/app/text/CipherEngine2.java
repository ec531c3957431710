/*
 * Drives a JSON challenge exchange over HTTP. submit serializes buildRequest's CReq, posts it,
 * passes the outgoing and incoming bytes to the listener, and hands the parsed reply to read,
 * which fills the screen fields or records completion. The request counter, the last response and
 * the answer fields carry state between rounds: buildRequest reads response, messageType and the
 * answers, and read replaces the response and clears the answers. Every failure leaves as an
 * EngineException with a numeric code.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The challenge protocol engine under SslEventRelay. submit() posts a challenge request (CReq, JSON) to the ACS at
 * hostName + urlPath and takes the next challenge, or the final status, from its response (CRes); the fields below
 * hold what the challenge screen shows and what the cardholder answered.
 */
public class CipherEngine2 {
    /**
     * Receives the raw request bytes before they are written and the raw response bytes once fully
     * read.
     */
    public final PacketListener listener;
    public final Object owner;
    public boolean closed;
    public boolean onMainLooper;
    public ProtocolException error;
    public int opCount;

    // connection settings (SslEventRelay sets them)
    public String hostName = "";
    public String urlPath = "";
    public String tlsMode;
    public String serverName;
    public String allowZone;
    public String logBadKey;
    public String logCharset;
    public String dstLocalHost;
    public String existingFile;
    public String localHost;
    public String mailHost;
    public boolean keepAlive;
    public boolean verbose;
    public boolean asyncMode;
    public boolean strictMode;
    public int logLevel;
    public int opTimeout;
    public int retryCount;
    /**
     * In seconds; submit multiplies it by 1000 for both the connect and read timeouts, and under
     * HttpURLConnection 0 means no limit.
     */
    public int timeout;
    /** Settings given through formatText("name=value"). */
    public final Map<String, String> settings = new HashMap<>();

    // the transaction
    public String transactionId = "";
    public String messageVersion = "";
    /**
     * Feeds sdkCounterStoA; at zero buildRequest sends only the opening fields.
     */
    public int requests;
    /**
     * Starts empty, so the first request carries no acsTransID and value() returns "" for every
     * name.
     */
    public JSONObject response = new JSONObject();

    // the challenge on screen, from the last response
    public ItemType messageType = ItemType.NONE;
    public final TextBuffer headerText = new TextBuffer();
    public final TextBuffer infoText = new TextBuffer();
    public final TextBuffer label = new TextBuffer();
    public final TextBuffer buttonText = new TextBuffer();
    public final TextBuffer continueText = new TextBuffer();
    public final TextBuffer resendText = new TextBuffer();
    public final TextBuffer oobButtonText = new TextBuffer();
    public final TextBuffer oobUrl = new TextBuffer();
    public final TextBuffer subjectText = new TextBuffer();
    public final TextBuffer channelText = new TextBuffer();
    public final TextBuffer deviceBinding = new TextBuffer();
    public final TextBuffer html = new TextBuffer();
    /** The final transaction status, once the challenge is completed. */
    public final TextBuffer recipientName = new TextBuffer();
    public boolean showInfoTextIndicator;
    /**
     * One NamedValue per key of each object in challengeSelectInfo, rebuilt on every read.
     */
    public List<NamedValue> choices = new ArrayList<>();
    /** The two entry fields of the body format, none when the response has no such fields. */
    public ProcessorState firstEntryField;
    public ProcessorState secondEntryField;
    public int checkboxPlacement;
    public boolean completed;

    // the cardholder's answer, for the next request
    public String entry;
    public String secondEntry;
    /**
     * On an OOB screen, 1 sends oobContinue true; any other value sends false.
     */
    public int status;
    public boolean whitelisted;
    public boolean deviceBound;
    /**
     * Takes precedence over any entry in the next request; read resets it.
     */
    public boolean cancelled;
    public boolean infoShown;

    public CipherEngine2(PacketListener listener, Object owner) {
        this.listener = listener;
        this.owner = owner;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setOnMainLooper(boolean onMainLooper) { this.onMainLooper = onMainLooper; }

    public void setHostName(String hostName) { this.hostName = hostName; }

    public void setTlsMode(String tlsMode) { this.tlsMode = tlsMode; }

    public void setAllowZone(String allowZone) { this.allowZone = allowZone; }

    public void setLogBadKey(String logBadKey) { this.logBadKey = logBadKey; }

    public void setLogCharset(String logCharset) { this.logCharset = logCharset; }

    public void setKeepAlive(boolean keepAlive) { this.keepAlive = keepAlive; }

    public void setUrlPath(String urlPath) { this.urlPath = urlPath; }

    public void setDstLocalHost(String dstLocalHost) { this.dstLocalHost = dstLocalHost; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setLogLevel(int logLevel) { this.logLevel = logLevel; }

    public void setOpTimeout(int opTimeout) { this.opTimeout = opTimeout; }

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

    public void setExistingFile(String existingFile) { this.existingFile = existingFile; }

    public void setLocalHost(String localHost) { this.localHost = localHost; }

    public void setMailHost(String mailHost) { this.mailHost = mailHost; }

    public void setTimeout(int timeout) { this.timeout = timeout; }

    public void setVerbose(boolean verbose) { this.verbose = verbose; }

    public void setAsyncMode(boolean asyncMode) { this.asyncMode = asyncMode; }

    public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }

    public void setError(ProtocolException error) {
        this.error = error;
    }

    public void markClosed() {
        closed = true;
    }

    /** "name=value" sets a setting; "name" reads a setting, else that field of the last response ("" if none). */
    public String formatText(String command) {
        // A leading '=' gives eq 0 and is treated as a lookup. For example, "lang=en" stores lang
        // as "en" and returns "", and a later "lang" returns "en".
        int eq = command == null ? -1 : command.indexOf('=');
        if (eq > 0) {
            settings.put(command.substring(0, eq), command.substring(eq + 1));
            return "";
        }
        String value = settings.get(command);
        // A stored setting shadows a response field of the same name.
        return value != null ? value : value(command);
    }

    public String value(String name) {
        return response.optString(name, "");
    }

    /** Sends the next challenge request and reads the ACS's response into this engine. */
    public void submit() {
        byte[] request;
        try {
            request = buildRequest().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new EngineException(1, e.getMessage());
        }
        byte[] answer;
        try {
            // The URL is plain concatenation, so a hostName without a scheme makes URL throw
            // MalformedURLException, an IOException, which ends up as code 4.
            HttpURLConnection http = (HttpURLConnection) new URL(hostName + urlPath).openConnection();
            http.setConnectTimeout(timeout * 1000);
            http.setReadTimeout(timeout * 1000);
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            listener.fireDataPacketOut(request);
            try (OutputStream out = http.getOutputStream()) {
                out.write(request);
            }
            int code = http.getResponseCode();
            // Any status other than 200, other 2xx codes included, is treated as a failure, and
            // the connection is dropped before throwing.
            if (code != HttpURLConnection.HTTP_OK) {
                http.disconnect();
                throw new EngineException(3, "ACS answered HTTP " + code);
            }
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies the body in 4096-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(chunk)) > 0; ) bytes.write(chunk, 0, n);
                answer = bytes.toByteArray();
            }
            listener.fireDataPacketIn(answer);
        } catch (SocketTimeoutException e) {
            throw new EngineException(1402, "the ACS did not answer in time");
        } catch (IOException e) {
            throw new EngineException(4, "ACS unreachable: " + e);
        }
        // Counted before parsing, so an unreadable or error response still advances the counter
        // used for the next sdkCounterStoA.
        requests++;
        try {
            read(new JSONObject(new String(answer, StandardCharsets.UTF_8)));
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            throw new EngineException(5, "unreadable ACS response: " + e.getMessage());
        }
    }

    public JSONObject buildRequest() throws JSONException {
        JSONObject creq = new JSONObject();
        creq.put("messageType", "CReq");
        creq.put("messageVersion", messageVersion);
        creq.put("sdkTransID", transactionId);
        // Zero-padded to three digits, so a requests value of 2 becomes "002".
        creq.put("sdkCounterStoA", String.format("%03d", requests));
        if (response.has("acsTransID")) creq.put("acsTransID", response.getString("acsTransID"));
        if (requests == 0) return creq;
        // Cancel wins over every kind of entry; the branches below send the answer in the field
        // that matches the screen type.
        if (cancelled) {
            creq.put("challengeCancel", "01");
        } else if (messageType == ItemType.HTML || messageType == ItemType.HTML_OOB) {
            if (entry != null) creq.put("challengeHTMLDataEntry", entry);
        } else if (messageType == ItemType.OOB) {
            // Sent as a JSON boolean, not as a string.
            creq.put("oobContinue", status == 1);
        } else if (messageType != ItemType.INFORMATION && entry != null) {
            creq.put("challengeDataEntry", entry);
            if (secondEntry != null) creq.put("challengeDataEntryTwo", secondEntry);
        }
        // Y or N is echoed only when the last response carried the matching info text.
        if (response.has("whitelistingInfoText")) creq.put("whitelistingDataEntry", whitelisted ? "Y" : "N");
        if (response.has("deviceBindingInfoText")) creq.put("deviceBindingDataEntry", deviceBound ? "Y" : "N");
        return creq;
    }

    /** Takes a CRes into the fields; an error message becomes an EngineException with its code + 1000. */
    public void read(JSONObject cres) throws JSONException {
        // Checked before response is replaced, so an error message leaves the previous screen
        // state in place.
        if ("Erro".equals(cres.optString("messageType"))) {
            throw new EngineException(1000 + cres.optInt("errorCode"), cres.optString("errorDescription"));
        }
        response = cres;
        // Clears the answers so one given for an earlier screen is not sent again.
        entry = null;
        secondEntry = null;
        cancelled = false;
        completed = "Y".equals(cres.optString("challengeCompletionInd"));
        recipientName.setString(cres.optString("transStatus"));
        // On completion, messageType and the screen texts keep their previous contents.
        if (completed) return;
        // For example, "1" selects the second ItemType constant; a missing key makes getString
        // throw JSONException, which submit reports as code 5.
        messageType = ItemType.values()[Integer.parseInt(cres.getString("acsUiType"))];
        headerText.setString(value("challengeInfoHeader"));
        infoText.setString(value("challengeInfoText"));
        label.setString(value("challengeInfoLabel"));
        buttonText.setString(value("submitAuthenticationLabel"));
        continueText.setString(value("oobContinueLabel"));
        resendText.setString(value("resendInformationLabel"));
        oobButtonText.setString(value("oobAppLabel"));
        oobUrl.setString(value("oobAppURL"));
        subjectText.setString(value("whyInfoText"));
        channelText.setString(value("expandInfoText"));
        deviceBinding.setString(value("deviceBindingInfoText"));
        html.setString(value("acsHTML"));
        showInfoTextIndicator = "Y".equals(value("challengeInfoTextIndicator"));
        choices = new ArrayList<>();
        JSONArray options = cres.optJSONArray("challengeSelectInfo");
        // When the array is absent, choices stays empty.
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            for (Iterator<String> keys = option.keys(); keys.hasNext(); ) {
                String key = keys.next();
                choices.add(new NamedValue(key, option.getString(key)));
            }
        }
    }
}
