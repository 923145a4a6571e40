/*
 * Stand-in for the VAST 3.0 / VMAP ad server (AdContentRequest, VASTView, VMAPParser and LayerAdController
 * are its clients), on StubServer under /d/:
 *   /d/vast/3.0?pos=N...  the VAST document of ad position N, stubs/data/d/vast/pos-N.xml; a position with no
 *                         file gets an empty VAST document (no ad)
 *   /d/track/...          impression, tracking and click calls: taken with 200 (StubServer.requests() has them)
 *   /d/...                any other document (VMAP, overlay strategy) from stubs/data by path
 * In the documents "{{stub}}" stands for StubServer.url(), so their media and tracking urls reach this server.
 * The ad media themselves (stubs/data/ad/media) are plain files of StubServer.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdServerStub {
    public static final String PATH = "/d/";
    private static final String NO_AD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"></VAST>\n";

    private AdServerStub() {
    }

    /** Starts StubServer if needed and answers the ad server's paths. */
    public static void start() throws IOException, InterruptedException {
        StubServer.start();
        StubServer.route(PATH, AdServerStub::handle);
    }

    /** The VAST service address the ad engine's settings name (AdConfig's ad url). */
    public static String vastServer() {
        return StubServer.url() + "/d/vast/3.0?";
    }

    /** The VMAP document of the TV app's ad space. */
    public static String vmapUrl() {
        return StubServer.url() + "/d/vmap/tv";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/d/track/")) {
            StubServer.reply(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        File file;
        if (path.equals("/d/vast/3.0")) {
            file = new File(StubServer.DATA, "d/vast/pos-" + param(exchange.getRequestURI().getRawQuery(), "pos") + ".xml");
            if (!file.isFile()) {
                StubServer.reply(exchange, 200, "text/xml; charset=utf-8", NO_AD.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else {
            file = StubServer.file(path, null);
        }
        if (file == null || !file.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{stub}}", StubServer.url());
        String type = text.startsWith("{") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8";
        StubServer.reply(exchange, 200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String param(String query, String name) {
        if (query == null) return "";
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }
}
