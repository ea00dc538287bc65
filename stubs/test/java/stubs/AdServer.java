package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's ad server (test class path only), on port 80 of this machine. It answers
 * by the request path's last part: getalladsnew.php (the promo apps of its data file),
 * updatedownloadcount.php (counts the posts per package), interads.php (the promo interstitial's
 * ads) and the placeholder images icon.png and ad.png. Data file lines, tab separated:
 * "app, name, package" and "inter, ad id". Addresses it hands out point back at itself.
 */
public final class AdServer {
    public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    private AdServer(String data) throws IOException {
        if (data != null) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(AdServer.class.getResourceAsStream("/" + data)))) {
                for (String line; (line = in.readLine()) != null; ) rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server with the data file of that name on the class path, or with none for null. */
    public static AdServer start(String data) throws IOException {
        return new AdServer(data);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String packageName = URLDecoder.decode(form.replaceAll(".*packagename=([^&]*).*", "$1"), StandardCharsets.UTF_8);
        byte[] body;
        try {
            if (name.endsWith(".png")) {
                try (InputStream in = AdServer.class.getResourceAsStream("/" + name)) {
                    body = in.readAllBytes();
                }
            } else if (name.equals("getalladsnew.php")) {
                JSONArray apps = new JSONArray();
                for (String[] row : rows) {
                    if (row[0].equals("app")) {
                        apps.put(new JSONObject().put("app_name", row[1]).put("package_name", row[2]).put("app_icon", base + "icon.png"));
                    }
                }
                body = (apps.length() == 0 ? new JSONObject().put("success", 0)
                        : new JSONObject().put("success", 1).put("data", apps)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (name.equals("updatedownloadcount.php")) {
                downloadCounts.merge(packageName, 1, Integer::sum);
                body = new JSONObject().put("success", 1).toString().getBytes(StandardCharsets.UTF_8);
            } else if (name.equals("interads.php")) {
                JSONArray ads = new JSONArray();
                for (String[] row : rows) {
                    if (row[0].equals("inter")) {
                        ads.put(new JSONObject().put("id", row[1]).put("image", base + "ad.png").put("url", base + "ad" + row[1] + ".html"));
                    }
                }
                body = new JSONObject().put("ads", ads).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
