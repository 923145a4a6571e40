/*
 * Stand-in for the UPM servers (device sign-in, user and billing; authsdk's UpmImpl is the client):
 * every host of UpmConfig points under /upm/ on StubServer. A request names its message in the "Msg"
 * header; "V" > 0 means its body is RSA-encrypted with the public key that login handed out, and the
 * answer goes back encrypted with the private key. Device register (1101001) gives a deviceId per tvId
 * (code 130 when the tvId is known), login (1101002) gives encryptV 1 and the public key, token relet
 * (1102016) gives the token back; every other message is answered from stubs/data/upm/MSG.json (price,
 * VIP, plan and ad-free queries answer unpaid), and a message with no file is answered 404. A query about a
 * resource (its "resourceId") takes stubs/data/upm/MSG/RESOURCEID.json where there is one: the price of that
 * resource (0 for a free program); it answers no resource paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class UpmStub {
    public static final String PATH = "/upm/";

    private static final KeyPair KEYS = newKeys();
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();

    private UpmStub() {
    }

    /** Starts StubServer if needed and answers UPM under PATH. */
    public static void start() throws IOException, InterruptedException {
        StubServer.start();
        StubServer.route(PATH, UpmStub::handle);
    }

    /** A host of UpmConfig: user, pay, end or config. */
    public static String host(String name) {
        return StubServer.url() + PATH + name;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String msg = exchange.getRequestHeaders().getFirst("Msg");
        boolean encrypted = encrypted(exchange.getRequestHeaders().getFirst("V"));
        try {
            byte[] raw = StubServer.bodyBytes(exchange);
            String text = encrypted ? new String(rsa(Cipher.DECRYPT_MODE, KEYS.getPrivate(), raw, 128), StandardCharsets.UTF_8)
                    : new String(raw, StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String answer = answer(msg, body);
            if (answer == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            if (encrypted) {
                out = rsa(Cipher.ENCRYPT_MODE, KEYS.getPrivate(), out, 117);
            }
            StubServer.reply(exchange, 200, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String answer(String msg, JSONObject body) throws Exception {
        if ("1101001".equals(msg)) {
            String tvId = body.optString("tvId");
            boolean known = DEVICES.containsKey(tvId);
            String deviceId = DEVICES.computeIfAbsent(tvId, id -> "D" + Integer.toHexString(id.hashCode()).toUpperCase());
            return new JSONObject().put("code", known ? 130 : 0).put("description", known ? "registered" : "ok")
                    .put("deviceId", deviceId).toString();
        }
        if ("1101002".equals(msg)) {
            String deviceId = body.optString("deviceId");
            if (!deviceId.equals(DEVICES.get(body.optString("tvId")))) {
                return new JSONObject().put("code", 110).put("description", "unknown device").toString();
            }
            return new JSONObject().put("code", 0).put("description", "ok").put("encryptV", 1)
                    .put("publicKey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded())).toString();
        }
        if ("1102016".equals(msg)) {
            return new JSONObject().put("code", 0).put("description", "ok").put("userKey", body.optString("userKey"))
                    .put("token", body.optString("token")).toString();
        }
        File resource = new File(StubServer.DATA, "upm/" + msg + "/" + body.optString("resourceId") + ".json");
        File file = resource.isFile() ? resource : new File(StubServer.DATA, "upm/" + msg + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
    }

    private static boolean encrypted(String v) {
        return v != null && !v.isEmpty() && !"0".equals(v);
    }

    private static byte[] rsa(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
