/*
 * Stand-in for the ad service that AdFetcher calls: a plain HTTP server on 127.0.0.1.
 * Run: java stubs/AdServer.java PORT [PUBLISHER_ID]; the MIDlet reaches it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Its ads are in stubs/ads.txt,
 * one "id__image path__text" a line (no image path for a text ad).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdServer {
    static final Path DIR = Path.of("stubs");

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String publisher = args.length > 1 ? args[1] : "117095";
        List<String> ads = Files.readAllLines(DIR.resolve("ads.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/export/", ex -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            String user = form.getOrDefault("userID", "");
            System.out.println("request: userID=" + user + " impressions=" + form.get("impressions"));
            if (!publisher.equals(form.get("publisherID"))) {
                send(ex, "text/plain", "no publisher\n".getBytes());
                return;
            }
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            StringBuilder out = new StringBuilder();
            if (user.isEmpty()) {
                user = UUID.randomUUID().toString().substring(0, 8);
                out.append("userID=").append(user).append('\n');
            }
            out.append("link=").append(host).append("/click?userID=").append(user).append('\n');
            for (String ad : ads) {
                String[] f = ad.split("__", 3);
                String image = f[1].isEmpty() ? "" : host + f[1];
                out.append("ad=").append(f[0]).append("__").append(image).append("__").append(f[2]).append('\n');
            }
            send(ex, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean named = ads.stream().anyMatch(ad -> ad.split("__", 3)[1].equals(path));
            if (named)
                send(ex, "image/png", Files.readAllBytes(DIR.resolve(path.substring(1))));
            else
                ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.out.println("Ad server stand-in on 127.0.0.1:" + port + ", publisher " + publisher);
    }

    static void send(HttpExchange ex, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
