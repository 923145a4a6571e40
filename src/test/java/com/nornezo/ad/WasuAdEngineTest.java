/*
 * Exercises WasuAdEngine and VMAPParser against AdServerStub, a local ad server started once for
 * the class. Each test sets up the engine singleton with initEngine, asks for an ad position
 * through request, and waits with await. await idles the main looper, where the library delivers
 * its callbacks. The helpers are static and not private, so LayerAdManagerTest reuses the same
 * engine setup and waiting loop.
 */
package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.vmap.AdBreakModel;
import ads.vmap.VMapModel;

import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WasuAdEngineTest {
    static final String TVID = "0401000000000001";

    /** What an IAdContentRequestListen got. */
    static class Result implements IAdContentRequestListen {
        /**
         * Both callbacks set done, so waiting on it ends on success and on failure alike; failed
         * tells the two apart.
         */
        boolean done, failed;
        VASTModel model;
        String url;
        int duration;
        boolean canSkip;

        @Override
        public void onComplete(VASTModel vastModel, String adUrl, int duration, boolean canSkip) {
            this.model = vastModel;
            this.url = adUrl;
            this.duration = duration;
            this.canSkip = canSkip;
            done = true;
        }

        @Override
        public void onFail() {
            failed = true;
            done = true;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper, where the ad library delivers, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of idle plus a 20 ms sleep, about ten seconds, before the
        // assertion reports a timeout. The sleep gives the network thread time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    public static void initEngine(String adUrl, String vmapUrl) {
        AdConfig config = new AdConfig(AdConfig.AdType.VAST, vmapUrl, adUrl, new HashMap<String, String>(), null);
        // The engine is a singleton, so each test calls init again with its own ad address before
        // asking for anything.
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), TVID, config);
    }

    static Result request(int position) throws InterruptedException {
        Result result = new Result();
        WasuAdEngine.getInstance().requestAdContent(position, result);
        // request blocks until done, so callers read the fields right away without waiting again.
        await(() -> result.done);
        return result;
    }

    @Test
    public void bootAdComesBackWithItsMediaUrlAndDuration() throws Exception {
        initEngine(AdServerStub.vastServer(), null);
        Result result = request(54);

        // Position 54 is answered with one ad, boot-1. Its media URL, 5000 ms duration and skip
        // flag are handed to onComplete as separate arguments.
        assertEquals(StubServer.url() + "/ad/media/ad.png", result.url);
        assertEquals(5000, result.duration);
        assertTrue(result.canSkip);
        assertEquals(1, result.model.adList.size());
        assertEquals("boot-1", result.model.adList.get(0).id);
        // The query must start with pos, maxc=1 and muid in that order and carry the os parameter,
        // so changing the order in which parameters are built breaks this check.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/d/vast/3.0")
                && r.query.startsWith("pos=54&maxc=1&muid=") && r.query.contains("&os=Android")));
    }

    @Test
    public void positionWithoutAdCompletesWithNoUrl() throws Exception {
        initEngine(AdServerStub.vastServer(), null);
        // Position 99 has no ad. That case must complete with an empty model, a null URL and zero
        // duration, not call onFail.
        Result result = request(99);

        assertTrue(!result.failed);
        assertNull(result.url);
        assertEquals(0, result.duration);
        assertNotNull(result.model);
        assertEquals(0, result.model.adList.size());
    }

    @Test
    public void failedRequestCallsOnFail() throws Exception {
        // The address points at a path that is not an ad server, so the request fails and onFail
        // sets both flags.
        initEngine(StubServer.url() + "/no-ad-server/?", null);
        Result result = request(54);

        assertTrue(result.failed);
    }

    /** A VMAP as servers write it: indented, attributes in another order, tracking inside TrackingEvents. */
    @Test
    public void indentedVmapWithTrackingEventsIsRead() throws Exception {
        AdBreakModel preroll = parseVmap("indented").getAdBreaks().get(0);
        assertEquals("start", preroll.getTimeOffset());
        // The AdTagURI text is kept exactly as written, including the trailing '&'.
        assertEquals(StubServer.url() + "/d/vast/3.0?pos=1&", preroll.getAdSource().getAdTagUri().getUri());
        assertEquals(1, preroll.getTrackingEvent().getTrackings().size());
    }

    /** A VASTAdData holding its VAST inline keeps that VAST as XML, and the VAST's tags stay out of the break. */
    @Test
    public void inlineVastInVmapIsKeptAsItsXml() throws Exception {
        AdBreakModel preroll = parseVmap("inline").getAdBreaks().get(0);
        String vast = preroll.getAdSource().getVastAdData().getContent();
        // The inline content must be the whole VAST element as text, from its start tag to its end
        // tag, including its tracking URL.
        assertTrue("VASTAdData: " + vast, vast.startsWith("<VAST version=\"3.0\">") && vast.contains("/d/track/start")
                && vast.endsWith("</VAST>"));
        // Only the break's own tracking counts here; the VAST's tracking events and Extensions
        // must not be merged into the break.
        assertEquals(1, preroll.getTrackingEvent().getTrackings().size());
        assertNull(preroll.getExtensions());
    }

    private static VMapModel parseVmap(String name) throws Exception {
        AtomicReference<VMapModel> got = new AtomicReference<>();
        // parse reports through the listener. onError leaves got empty, so await fails after its
        // timeout instead of hanging.
        new VMAPParser(new VMAPParserListener() {
            @Override
            public void onComplete(VMapModel model) {
                got.set(model);
            }

            @Override
            public void onError() {
            }
        }).parse(StubServer.url() + "/d/vmap/" + name);
        await(() -> got.get() != null);
        return got.get();
    }
}
