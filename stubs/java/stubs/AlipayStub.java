/*
 * Stand-in for Alipay's account binding service (the billing host behind the shopping SDK's AlipayAuthTask, which
 * is not rebuilt), on the gateway path of StubServer (POST /mtop/<api>, the parameters as JSON). CODE_API answers
 * the text of a code to scan made from the request: the binding address with the Alipay account it names (empty
 * for an account not bound yet) and the code's number. STATE_API answers every code unauthorized: no scan binds
 * an account here, so no order is paid through it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class AlipayStub {
    public static final String CODE_API = "mtop.taobao.tvtao.alipayauth.getQrCode";
    public static final String STATE_API = "mtop.taobao.tvtao.alipayauth.queryAuthState";

    private static final AtomicInteger CODES = new AtomicInteger();

    private AlipayStub() {
    }

    /** Starts StubServer if needed and answers the two binding APIs. */
    public static void start() throws IOException, InterruptedException {
        StubServer.start();
        StubServer.route("/mtop/" + CODE_API, AlipayStub::code);
        StubServer.route("/mtop/" + STATE_API, exchange -> answer(exchange, "{\"authorized\":false}"));
    }

    private static void code(HttpExchange exchange) throws IOException {
        String account = "";
        try {
            account = new JSONObject(StubServer.body(exchange)).optString("alipayUserId");
        } catch (JSONException e) {
            // a request without parameters names no account
        }
        answer(exchange, "{\"qrCode\":" + JSONObject.quote(StubServer.url() + "/alipay/bind?alipayUserId="
                + URLEncoder.encode(account, StandardCharsets.UTF_8) + "&code=" + CODES.incrementAndGet()) + "}");
    }

    private static void answer(HttpExchange exchange, String data) throws IOException {
        StubServer.reply(exchange, 200, "application/json; charset=utf-8",
                ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }
}
