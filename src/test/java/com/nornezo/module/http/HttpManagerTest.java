/*
 * Tests the HTTP layer against the stub server. It covers DataFetchModule's JSON and object
 * fetches, and raw HttpManager requests that show the response cache at work: a fresh answer is
 * reused, and a stale one is served and then fetched again. It also checks that failures come back
 * as codes. Answers reach their listeners through the main looper, so every wait idles
 * Robolectric's main looper in a loop, with short real sleeps while the server answers on its own
 * threads. Two extra routes are added before any test runs, and DataFetchModule is initialised
 * before each test.
 */
package com.nornezo.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.authsdk.entity.PlanValidity;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** What a fetch got: code, message and result. */
    static class Got {
        /**
         * Boxed so that null means no answer has arrived yet; await polls for it.
         */
        Integer code;
        String message;
        Object result;

        /**
         * Overwrites all three fields, so a listener called more than once leaves its last answer.
         */
        void set(int code, String message, Object result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }

        /**
         * Fails after 500 rounds of idling the main looper and sleeping 20 ms, which is at least
         * 10 s of sleeping.
         */
        Got await() throws InterruptedException {
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no answer", code);
            return this;
        }
    }

    /**
     * Static and never reset, so they are shared by every test; only the cache test uses /cached/,
     * so its count stays exact.
     */
    private static final AtomicInteger cachedHits = new AtomicInteger();
    private static final AtomicInteger staleHits = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        StubServer.route("/cached/", exchange -> {
            cachedHits.incrementAndGet();
            // max-age=600 keeps this answer fresh for ten minutes, so the cache answers a repeated
            // request without reaching the server and cachedHits stays at 1.
            exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
            StubServer.reply(exchange, 200, "text/plain", "kept".getBytes(StandardCharsets.UTF_8));
        });
        StubServer.route("/stale/", exchange -> {
            // max-age=0 makes the answer stale at once, while stale-while-revalidate=600 still
            // lets it be served during a refetch. The body carries the hit number (hit1, hit2 and
            // so on), so the test can tell the cached copy from the new one.
            exchange.getResponseHeaders().set("Cache-Control", "max-age=0, stale-while-revalidate=600");
            StubServer.reply(exchange, 200, "text/plain", ("hit" + staleHits.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
        });
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void init() {
        DataFetchModule.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchesJsonThroughTheDataFetchModule() throws Exception {
        final Got got = new Got();
        DataFetchModule.getInstance().fetchJsonGet(StubServer.url() + "/module/hello.json", new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String message, JSONObject json) {
                got.set(code, message, json);
            }
        });
        assertEquals(0, (int) got.await().code);
        assertEquals("hello", ((JSONObject) got.result).getString("name"));
        assertEquals(3, ((JSONObject) got.result).getJSONArray("items").length());
    }

    @Test
    public void anObjectFetchPassesTheServersCodeAndMessageOn() throws Exception {
        final Got got = new Got();
        DataFetchModule.getInstance().fetchObjectGet(StubServer.url() + "/module/denied.json", PlanValidity.class,
                new DataFetchListener.ObjectListener() {
                    @Override
                    public void onObjectGet(int code, String message, ObjectBase object) {
                        got.set(code, message, object);
                    }
                });
        // The stub's denied.json carries its own code and message, which reach the listener
        // unchanged as 7 and denied, with no object built.
        assertEquals(7, (int) got.await().code);
        assertEquals("denied", got.message);
        assertNull(got.result);
    }

    @Test
    public void aSecondRequestIsAnsweredFromTheCache() throws Exception {
        assertEquals("kept", get(StubServer.url() + "/cached/a").await().message);
        assertEquals("kept", get(StubServer.url() + "/cached/a").await().message);
        assertEquals(1, cachedHits.get());
    }

    @Test
    public void aStaleCachedAnswerIsShownThenRefreshed() throws Exception {
        assertEquals("hit1", get(StubServer.url() + "/stale/a").await().message);
        Thread.sleep(5);
        Got got = get(StubServer.url() + "/stale/a");
        // await would return on any answer, such as the stale hit1; this loop waits for the
        // refetched body hit2, for up to 500 rounds of 20 ms.
        for (int i = 0; i < 500 && !"hit2".equals(got.message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("hit2", got.message);
    }

    @Test
    public void failuresComeBackAsCodes() throws Exception {
        assertEquals(404, (int) get(StubServer.url() + "/module/none.json").await().code);
        // connection refused: a socket error
        assertEquals(204, (int) get("http://127.0.0.1:1/x").await().code);
    }

    /**
     * Starts the request and returns its Got without waiting, so callers must call await. The
     * listener stores the HTTP code and puts the response body in message, which is why the tests
     * compare message with the body text.
     */
    private static Got get(String url) {
        final Got got = new Got();
        HttpManager.getInstance().execute(new RequestParams(url, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int code, String response, int errorCode, Object failureParam) {
                got.set(code, response, null);
                return true;
            }
        }));
        return got;
    }
}
