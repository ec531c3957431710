/*
 * Stand-in for the access control server (ACS) that answers the SDK's challenge requests; the real one can't be had.
 * It listens on 127.0.0.1 at a free port; the SDK reaches it through the host given to
 * AppLogger.createTransaction, set to url(). Each POSTed CReq (JSON, as CipherEngine2 writes it) gets a CRes computed
 * from that request:
 *   first request (sdkCounterStoA 000)   -> the challenge of the UI type the server was made with
 *   challengeCancel                      -> final CRes, transStatus "N"
 *   the right answer                     -> final CRes, transStatus "Y": for text and HTML the code codeFor(sdkTransID),
 *                                           for selects any offered keys, for OOB oobContinue true, for information
 *                                           any request
 *   a wrong answer                       -> the same challenge again, its info text naming the failed attempt
 *   no answer at all                     -> an Erro message with errorCode 402 (timed out)
 * A request that is not a CReq gets an Erro message with errorCode 101. requests counts what it received, lastEntry
 * holds the data entry of the last answer.
 * Each challenge names the issuer's logo, which a GET of /logo.png serves (a 2x2 PNG drawn here).
 */
package acsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AcsServer implements AutoCloseable {
    private static final List<String> OPTION_KEYS = Arrays.asList("sms", "email", "call");

    /** The ACS UI type it challenges with: "01" text … "07" information. */
    public final String uiType;
    public final AtomicInteger requests = new AtomicInteger();
    public volatile String lastEntry;
    private final HttpServer server;

    public AcsServer(String uiType) throws IOException {
        this.uiType = uiType;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/challenge", this::handle);
        server.createContext("/logo.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
    }

    public String url() {
        return base() + "challenge";
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The one-time code of a transaction: six digits taken from its id. */
    public static String codeFor(String sdkTransId) {
        return String.format("%06d", Math.floorMod(sdkTransId.hashCode(), 1000000));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            answer = answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).toString();
        } catch (JSONException e) {
            answer = "{\"messageType\": \"Erro\", \"errorCode\": \"101\", \"errorDescription\": \"not JSON\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(JSONObject creq) throws JSONException {
        if (!"CReq".equals(creq.optString("messageType"))) {
            return error(creq, "101", "message is not a CReq");
        }
        String transId = creq.getString("sdkTransID");
        int counter = Integer.parseInt(creq.getString("sdkCounterStoA"));
        JSONObject cres = new JSONObject()
                .put("messageType", "CRes")
                .put("messageVersion", creq.optString("messageVersion"))
                .put("sdkTransID", transId)
                .put("acsTransID", UUID.nameUUIDFromBytes(transId.getBytes(StandardCharsets.UTF_8)).toString())
                .put("acsCounterAtoS", String.format("%03d", counter));
        if (counter == 0) return challenge(cres, "");
        if (creq.has("challengeCancel")) return cres.put("challengeCompletionInd", "Y").put("transStatus", "N");
        String entry = creq.optString("challengeDataEntry", creq.optString("challengeHTMLDataEntry", null));
        lastEntry = entry;
        boolean answered = entry != null || creq.has("oobContinue") || uiType.equals("07");
        if (!answered) return error(creq, "402", "no answer before the timeout");
        if (right(transId, entry, creq.optBoolean("oobContinue"))) {
            return cres.put("challengeCompletionInd", "Y").put("transStatus", "Y");
        }
        return challenge(cres, "Attempt " + counter + " failed. ");
    }

    private boolean right(String transId, String entry, boolean oobContinue) {
        switch (uiType) {
            case "01":
            case "05":
                return entry != null && entry.endsWith(codeFor(transId));
            case "02":
            case "03":
                return entry != null && !entry.isEmpty() && OPTION_KEYS.containsAll(Arrays.asList(entry.split(",")));
            case "04":
                return oobContinue;
            default:
                return true;
        }
    }

    private JSONObject challenge(JSONObject cres, String failure) throws JSONException {
        cres.put("challengeCompletionInd", "N")
                .put("acsUiType", uiType)
                .put("challengeInfoHeader", "Purchase authentication")
                .put("challengeInfoText", failure + "Confirm the payment of 12.50 USD.")
                .put("challengeInfoTextIndicator", failure.isEmpty() ? "N" : "Y")
                .put("whyInfoLabel", "Why this step?")
                .put("whyInfoText", "Your bank confirms that it is you.")
                .put("issuerImage", base() + "logo.png");
        switch (uiType) {
            case "01":
                cres.put("challengeInfoLabel", "Code").put("submitAuthenticationLabel", "Submit")
                        .put("resendInformationLabel", "Send a new code");
                break;
            case "02":
            case "03":
                JSONArray options = new JSONArray();
                for (String key : OPTION_KEYS) options.put(new JSONObject().put(key, "By " + key));
                cres.put("challengeSelectInfo", options).put("submitAuthenticationLabel", "Next");
                break;
            case "04":
                cres.put("oobContinueLabel", "I have confirmed").put("challengeAddInfo", "Open your bank's app.");
                break;
            case "05":
            case "06":
                cres.put("acsHTML", "<html><body><form action=\"https://acs.invalid/challenge\"><input name=\"otp\"/>"
                        + "</form></body></html>");
                break;
            default:
                cres.put("submitAuthenticationLabel", "Continue");
        }
        return cres;
    }

    private static JSONObject error(JSONObject creq, String code, String description) throws JSONException {
        return new JSONObject().put("messageType", "Erro").put("messageVersion", creq.optString("messageVersion"))
                .put("errorCode", code).put("errorDescription", description);
    }
}
