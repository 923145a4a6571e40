package com.nornezo.vmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.vmap.AdBreakModel;
import ads.vmap.VMapModel;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.module.http.HttpRequestModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VMAPParserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The older VMAP parser reads the ad stand-in's VMAP into the ad library's models. */
    @Test
    public void readsTheAdBreaksOfTheStandIn() throws Exception {
        VMapModel model = parse("http://127.0.0.1:18080/d/vmap/tv");

        assertNotNull(model);
        AdBreakModel preroll = model.getAdBreaks().get(0);
        assertEquals("start", preroll.getTimeOffset());
        assertNotNull(preroll.getAdSource().getAdTagUri().getUri());
    }

    /** A VMAP as servers write it: indented, attributes in another order, tracking inside TrackingEvents. */
    @Test
    public void readsAnIndentedVmapWithTrackingEvents() throws Exception {
        VMapModel model = parse("http://127.0.0.1:18080/d/vmap/indented");

        assertNotNull(model);
        AdBreakModel preroll = model.getAdBreaks().get(0);
        assertEquals("start", preroll.getTimeOffset());
        assertNotNull(preroll.getAdSource().getAdTagUri().getUri());
        assertEquals(1, preroll.getTrackingEvent().getTrackings().size());
    }

    /** A VASTAdData holding its VAST inline keeps that VAST as XML, and the VAST's tags stay out of the break. */
    @Test
    public void keepsAnInlineVastAsItsXml() throws Exception {
        VMapModel model = parse("http://127.0.0.1:18080/d/vmap/inline");

        assertNotNull(model);
        AdBreakModel preroll = model.getAdBreaks().get(0);
        String vast = preroll.getAdSource().getVastAdData().getContent();
        assertTrue("VASTAdData: " + vast, vast.startsWith("<VAST version=\"3.0\">") && vast.contains("/d/track/start")
                && vast.endsWith("</VAST>"));
        assertEquals(1, preroll.getTrackingEvent().getTrackings().size());
        assertNull(preroll.getExtensions());
    }

    /** The model the parser gives for the address, or null on its error. */
    private static VMapModel parse(String url) throws Exception {
        HttpRequestModule.getInstance().init(RuntimeEnvironment.getApplication());
        final VMapModel[] got = new VMapModel[1];
        final boolean[] error = new boolean[1];
        new VMAPParser(new VMAPParserListener() {
            @Override
            public void onComplete(VMapModel model) {
                got[0] = model;
            }

            @Override
            public void onError() {
                error[0] = true;
            }
        }).parse(url);
        for (int i = 0; i < 600 && got[0] == null && !error[0]; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }
}
