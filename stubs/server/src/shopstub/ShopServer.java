/*
 * Stand-in for the shop's REST backend (https://shop.example/api/v1/aqt/... and .../app/...), for
 * tests and local runs. It is not the real backend: it serves the contract the app's code defines
 * (shared gaps/api.md) from a small data file, keeps each client's state in memory by its
 * X-Jalvivio-App-Id, and checks X-Jalvivio-Auth-Token the way RestApiInterceptor computes it.
 *
 * Start: java -cp <jackson jars>:<classes> shopstub.ShopServer <port> <keystore.p12> <storepass> <data.json>
 */
package shopstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    static final String SECRET = "API_SECRET_KEY_PLACEHOLDER";
    static final ObjectMapper M = new ObjectMapper();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    final Shop shop;

    ShopServer(Shop shop) {
        this.shop = shop;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: ShopServer <port> <keystore.p12> <storepass> <data.json> [address]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] pass = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        ShopServer server = new ShopServer(new Shop((ObjectNode) M.readTree(new File(args[3]))));
        String address = args.length > 4 ? args[4] : "127.0.0.1";
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("shop stand-in listening on " + address + ":" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/v1/aqt/") || path.startsWith("/api/v1/app/")) {
                if (path.startsWith("/api/v1/aqt/page/detail/")) {
                    page(ex, path.substring(path.lastIndexOf('/') + 1));
                } else {
                    api(ex, path.substring("/api/v1/".length()), raw);
                }
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring("/page/".length()));
            } else if (path.equals("/licence-android.html")) {
                page(ex, "licence");
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/pay/")) {
                String q = ex.getRequestURI().getRawQuery();
                String html = shop.payPage(path.substring("/pay/".length()), q == null ? "" : q);
                if (html.startsWith("redirect:")) {
                    ex.getResponseHeaders().set("Location", html.substring("redirect:".length()));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    void page(HttpExchange ex, String id) throws IOException {
        String html = shop.pageHtml(id);
        if (html == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    void api(HttpExchange ex, String endpoint, byte[] raw) throws IOException {
        String body = new String(raw, StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String url = "https://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query);
        String ts = ex.getRequestHeaders().getFirst("X-Jalvivio-Timestamp");
        String token = ex.getRequestHeaders().getFirst("X-Jalvivio-Auth-Token");
        String expected = hmac(ts + "@" + decode(url) + "@" + body + "@");
        if (ts == null || token == null
                || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), token.getBytes(StandardCharsets.US_ASCII))) {
            System.out.println("401 " + ex.getRequestMethod() + " " + url);
            send(ex, 401, "application/json;charset=UTF-8",
                    "{\"status\":\"error\",\"data\":null,\"error\":{\"code\":\"ERROR_AUTH\",\"message\":\"Bad auth token\"}}"
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String appId = ex.getRequestHeaders().getFirst("X-Jalvivio-App-Id");
        if (appId == null) appId = ex.getRequestHeaders().getFirst("X-Jalvivio-Device-Id");
        JsonNode req = body.isEmpty() ? M.createObjectNode() : M.readTree(body);
        ObjectNode env = M.createObjectNode();
        try {
            JsonNode data = shop.call(ex.getRequestMethod() + " " + endpoint, appId, req);
            if (data == null) {
                send(ex, 404, "text/plain", "unknown endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            env.put("status", "ok");
            env.set("data", data);
            env.putNull("error");
        } catch (Shop.ApiError e) {
            env.put("status", "error");
            env.putNull("data");
            ObjectNode err = env.putObject("error");
            err.put("code", e.code);
            err.put("message", e.getMessage());
            err.set("data", e.data);
        }
        System.out.println(ex.getRequestMethod() + " " + endpoint + " [" + appId + "] -> "
                + (env.get("error").isNull() ? "ok" : env.get("error").get("code").asText()));
        send(ex, 200, "application/json;charset=UTF-8", M.writeValueAsBytes(env));
    }

    /** Percent-decoding as the client's UriUtils.decode does it: %XX sequences only, as UTF-8. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length) {
                out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte x : mac.doFinal(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
