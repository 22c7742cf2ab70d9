// Stand-in for the game site's web API (get_serial_info, get_game_info): a small HTTP server on
// 127.0.0.1 that answers from stubs/webapi/games.json, keyed by gindex. A known gindex gets
// {"status":1,"data":<its entry>}, any other {"status":0}. Clients reach it through the JVM's
// http.proxyHost=127.0.0.1 and http.proxyPort=<port()>, so the code's URLs stay as written.
package webapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSiteServer {
    private final HttpServer server;

    public GameSiteServer(String dataFile) throws IOException, JSONException {
        JSONObject games = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            JSONObject answer = new JSONObject();
            try {
                JSONObject game = games.optJSONObject(gindex(uri.getQuery()));
                boolean known = game != null && (path.endsWith("/get_serial_info") || path.endsWith("/get_game_info"));
                answer.put("status", known ? 1 : 0);
                if (known) {
                    answer.put("data", game);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String gindex(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("gindex=")) {
                return pair.substring("gindex=".length());
            }
        }
        return "";
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
