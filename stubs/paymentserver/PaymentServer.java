/*
 * Stand-in for the payment server that the checkout's brand provider (o_2, through
 * app.checkout.network.HttpApiCall and RemoteConfig) calls; the real one can't be had. It listens on
 * 127.0.0.1 at a free port, and the checkout reaches it through PaymentOptions.environment, set to
 * baseUrl(). It answers from the request alone:
 *   GET config?checkoutId=ID          -> {"enabled": true while ID is given, "timeout": 5.0}
 *   GET brands?checkoutId=ID&bin=DIGITS -> {"brands": [the card networks whose number ranges hold the
 *                                          first digits]}, or 400 {"error": ...}
 */
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class PaymentServer implements AutoCloseable {
    /** Brand, then ranges of leading digits: "51-55" holds 51 to 55, "4" holds 4. */
    private static final String[][] RANGES = {
            {"VISA", "4"},
            {"MASTER", "51-55", "2221-2720"},
            {"AMEX", "34", "37"},
            {"DISCOVER", "6011", "644-649", "65"},
            {"MAESTRO", "50", "56-58", "6304", "6759"},
    };

    private final HttpServer server;

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            String checkoutId = query(exchange).get("checkoutId");
            boolean enabled = checkoutId != null && !checkoutId.isBlank();
            answer(exchange, HttpURLConnection.HTTP_OK, "{\"enabled\": " + enabled + ", \"timeout\": 5.0}");
        });
        server.createContext("/brands", exchange -> {
            String bin = query(exchange).get("bin");
            if (bin == null || !bin.matches("\\d{6,8}")) {
                answer(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\": \"bin must be 6 to 8 digits\"}");
                return;
            }
            StringJoiner brands = new StringJoiner(", ", "{\"brands\": [", "]}");
            for (String[] brand : RANGES) {
                if (holds(brand, bin)) {
                    brands.add("\"" + brand[0] + "\"");
                }
            }
            answer(exchange, HttpURLConnection.HTTP_OK, brands.toString());
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static boolean holds(String[] brand, String bin) {
        for (int i = 1; i < brand.length; i++) {
            String[] range = brand[i].split("-");
            int lead = Integer.parseInt(bin.substring(0, range[0].length()));
            if (lead >= Integer.parseInt(range[0]) && lead <= Integer.parseInt(range[range.length - 1])) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
