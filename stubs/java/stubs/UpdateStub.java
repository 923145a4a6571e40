/*
 * Stand-in for the update server (UpdateServiceV2 "action.do", the client is com.nornezo.update): it takes
 * the XML requests on PATH. For "CheckUpdate" it reads the platform and client version of the request,
 * compares the version with stubs/data/update/PLATFORM.json (newest version, notes, forced or not, APK
 * file) and answers the JSON the client parses, with the APK's address and MD5 (of the file it serves);
 * no newer version (or no file) answers needupdate 0. The download reports (DownloadUpdateBegin,
 * DownloadUpdate) are taken. The APK itself is a plain file of stubs/data/update.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateStub {
    public static final String PATH = "/update/action.do";

    private UpdateStub() {
    }

    /** Starts StubServer if needed and answers the update protocol on PATH. */
    public static void start() throws IOException, InterruptedException {
        StubServer.start();
        StubServer.route(PATH, UpdateStub::handle);
    }

    public static String url() {
        return StubServer.url() + PATH;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String xml = StubServer.body(exchange);
        try {
            byte[] out = "CheckUpdate".equals(attribute(xml, "key")) ? check(tag(xml, "plat"), tag(xml, "client-version"))
                    : new byte[0];
            StubServer.reply(exchange, 200, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] check(String platform, String clientVersion) throws Exception {
        JSONObject info = new JSONObject().put("needupdate", 0);
        File latestFile = new File(StubServer.DATA, "update/" + platform + ".json");
        if (platform.matches("[A-Za-z0-9_-]+") && latestFile.isFile()) {
            JSONObject latest = new JSONObject(new String(Files.readAllBytes(latestFile.toPath()), StandardCharsets.UTF_8));
            File apk = new File(StubServer.DATA, "update/" + latest.getString("apk"));
            if (compare(latest.getString("version"), clientVersion) > 0 && apk.isFile()) {
                info.put("needupdate", latest.optBoolean("force") ? 2 : 1)
                        .put("updateinfo", latest.optString("notes"))
                        .put("updateversion", latest.getString("version"))
                        .put("updateurl", StubServer.url() + "/update/" + apk.getName())
                        .put("md5", md5(Files.readAllBytes(apk.toPath())));
            }
        }
        JSONObject response = new JSONObject()
                .put("header", new JSONObject().put("result", new JSONObject().put("code", 0)))
                .put("body", new JSONObject().put("clientinfo", info));
        return new JSONObject().put("response", response).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Dotted versions compared part by part as numbers ("2.0.0" > "1.10"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile(name + "=[\"']([^\"']*)[\"']").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
