/*
 * Stand-in for the apps' servers (CMS content, UPM sign-in and billing, ads, statistics, update, search...):
 * one small HTTP server on loopback. By default it answers each request with a data file kept under stubs/data,
 * chosen by path and query: stubs/data/PATH@QUERY first, then stubs/data/PATH (PATH/index for a folder).
 * A stand-in that needs more than a file (a protocol of its own) adds a handler with route(). Every request
 * is kept in requests(), so a run can see what reached the server. A data file's {DAY+n} is answered as the
 * server's date n days on (yyyyMMdd), so that a schedule (a live channel's programmes) holds the days around today.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** The port that the apps' settings name; -Dstubs.port moves it. */
    public static final int PORT = Integer.getInteger("stubs.port", 18080);
    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    /** A request as the server saw it. */
    public static final class Request {
        public final String method, path, query, body;
        public final com.sun.net.httpserver.Headers headers;

        Request(String method, String path, String query, String body, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }
    }

    private static HttpServer server;
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private StubServer() {
    }

    /** Starts the server once; waits up to two minutes while another build holds the port. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) return;
        for (int tries = 0; ; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                break;
            } catch (BindException e) {
                if (tries >= 120) throw e;
                Thread.sleep(1000);
            }
        }
        server.createContext("/", StubServer::serveFile);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        REQUESTS.clear();
    }

    /** http://127.0.0.1:PORT */
    public static String url() {
        return "http://127.0.0.1:" + PORT;
    }

    /** Lets a stand-in answer every path under prefix itself. */
    public static synchronized void route(String prefix, HttpHandler handler) {
        server.createContext(prefix, exchange -> {
            record(exchange);
            handler.handle(exchange);
        });
    }

    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The body's bytes as they came (for a body that is not text). */
    public static byte[] bodyBytes(HttpExchange exchange) {
        Object bytes = exchange.getAttribute("bytes");
        return bytes == null ? new byte[0] : (byte[]) bytes;
    }

    /** The body of a request, read once by record() and kept on the exchange. */
    public static String body(HttpExchange exchange) {
        Object body = exchange.getAttribute("body");
        return body == null ? "" : (String) body;
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data file for a path and query, or null. */
    public static File file(String path, String query) {
        File plain = new File(DATA, path);
        if (query != null && !query.isEmpty()) {
            File withQuery = new File(DATA, path + "@" + query);
            if (withQuery.isFile()) return withQuery;
        }
        if (plain.isDirectory()) plain = new File(plain, "index");
        return plain.isFile() ? plain : null;
    }

    private static void record(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String text = body.toString(StandardCharsets.UTF_8);
        exchange.setAttribute("body", text);
        exchange.setAttribute("bytes", body.toByteArray());
        REQUESTS.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), text, exchange.getRequestHeaders()));
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        record(exchange);
        File file = file(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
        if (file == null) {
            // an upload (statistics and the like) is taken; anything else that has no file is not found
            boolean upload = "POST".equals(exchange.getRequestMethod());
            reply(exchange, upload ? 200 : 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = dated(Files.readAllBytes(file.toPath()));
        reply(exchange, 200, contentType(file.getName(), data), data);
    }

    /** The data with each {DAY+n} written as the date n days after today's. */
    private static byte[] dated(byte[] data) {
        if (data.length == 0 || data[0] != '{') return data;
        String text = new String(data, StandardCharsets.UTF_8);
        if (!text.contains("{DAY+")) return data;
        Matcher day = Pattern.compile("\\{DAY\\+(\\d+)}").matcher(text);
        StringBuilder out = new StringBuilder();
        while (day.find()) {
            day.appendReplacement(out, LocalDate.now().plusDays(Integer.parseInt(day.group(1)))
                    .format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        day.appendTail(out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name, byte[] data) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        char first = data.length == 0 ? ' ' : (char) data[0];
        if (first == '{' || first == '[') return "application/json; charset=utf-8";
        if (first == '<') return "text/xml; charset=utf-8";
        return "application/octet-stream";
    }
}
