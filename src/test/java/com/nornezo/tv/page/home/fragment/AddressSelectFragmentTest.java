/*
 * Drives the weather page's area picker end to end. The test first waits until the remote config
 * points weather requests at the stub server. It then opens Wasu_Weather, opens the picker and
 * confirms the preselected area. Two things are checked. The collectByHand body must carry the
 * area and a sign that matches an MD5 computed here over the same fields. The page must also
 * request its weather again after the picker closes.
 */
package com.nornezo.tv.page.home.fragment;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.home.weather.WeatherActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class AddressSelectFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * The weather page's "switch area" opens the area picker on the current location (from R.raw.area); confirming
     * it sends the area by hand, signed over its fields and the key, and the page asks for its weather again.
     */
    @Test
    public void confirmedAreaIsSentSignedAndTheWeatherReloads() throws Exception {
        // Remote config loads asynchronously at app start. Until channelCode is set and the
        // weather domains start with the stub server's URL, weather requests would not reach the
        // recorded server.
        for (int i = 0; i < 100 && (TVApp.channelCode.isEmpty()
                || !RemoteConfigManager.getInstance().getWeatherDomains().startsWith(StubServer.url())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        WeatherActivity weather = RouteScreens.open("Wasu_Weather", null, "晴");
        weather.findViewById(R.id.switch_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its tag. A change to the tag in WeatherActivity makes this
        // null.
        AddressSelectFragment picker = (AddressSelectFragment) weather.getSupportFragmentManager().findFragmentByTag("addressSelectFragment");
        // The count is taken before confirming, so a later increase proves the page asked for its
        // weather again.
        int asked = count("/weather/weather/getWeatherInfo");
        picker.getView().findViewById(R.id.tv_change).performClick();
        JSONObject sent = null;
        // Waits for both the picker's removal and a new weather request, up to 100 × 50 ms.
        for (int i = 0; i < 100 && (picker.isAdded() || count("/weather/weather/getWeatherInfo") == asked); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // When several collectByHand requests were sent, the body of the last one is kept.
        for (StubServer.Request request : StubServer.requests()) {
            if (request.path.equals("/weather/location/collectByHand")) {
                sent = new JSONObject(request.body);
            }
        }
        assertNotNull(sent);
        assertEquals("浙江省/杭州市/西湖区", sent.getString("province") + "/" + sent.getString("city") + "/" + sent.getString("area"));
        // Rebuilds the signed text with the fields as name=value pairs in alphabetical order,
        // joined by "&", with "&key=" and the fixed key string last. The assertion holds only if
        // the app signs the same text.
        String signed = "area=" + sent.getString("area") + "&city=" + sent.getString("city") + "&province=" + sent.getString("province")
                + "&timeLong=" + sent.getLong("timeLong") + "&tvId=" + sent.getString("tvId") + "&userKey=" + sent.getString("userKey")
                + "&key=YOUR_SIGN_KEY";
        // %032x left-pads with zeros, because BigInteger drops leading zero digits. A digest
        // starting with byte 0x0a would otherwise print as 31 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, sent.getString("sign"));
        assertTrue(!picker.isAdded() && count("/weather/weather/getWeatherInfo") > asked);
    }

    /**
     * Counts recorded requests whose path equals the given one exactly, in the order the stub
     * server recorded them.
     */
    private static int count(String path) {
        int n = 0;
        for (StubServer.Request request : StubServer.requests()) {
            if (request.path.equals(path)) n++;
        }
        return n;
    }
}
