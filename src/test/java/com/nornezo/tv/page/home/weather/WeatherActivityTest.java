/*
 * The whole TVApp runs here, and the weather route is opened through RouteScreens and checked
 * against StubServer's answers. Start-up loads the remote config and the box's IP in the
 * background, so the test first waits for both. It then waits for the page's list adapter, and
 * finally scans the server's request log to confirm the location was asked by IP.
 */
package com.nornezo.tv.page.home.weather;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RemoteConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WeatherActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Wasu_Weather asks the weather server of the remote config (its extParams' weatherDomains) for the location by
     * IP (the box's, from the start's IP lookup), then the weather there: the page shows the area, the temperature and
     * the four days' forecast. As in the app (the splash comes first), the page opens once the start's config and IP
     * lookups have their answers.
     */
    @Test
    public void weatherRouteShowsTheWeatherOfTheLocation() throws Exception {
        // Waits up to about 5 s until channelCode is set and the weather domains point at
        // StubServer. Opening the page earlier could send the weather queries elsewhere.
        for (int i = 0; i < 100 && (TVApp.channelCode.isEmpty()
                || !RemoteConfigManager.getInstance().getWeatherDomains().startsWith(StubServer.url())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The route is opened with no link and the third argument passed as given.
        WeatherActivity weather = RouteScreens.open("Wasu_Weather", null, "晴");
        // The adapter is only set once the forecast has arrived, so it marks the end of the
        // loading.
        for (int i = 0; i < 100 && weather.recyclerView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> texts = RouteScreens.texts(weather);
        assertTrue(texts.toString(), texts.contains("西湖区"));
        assertTrue(texts.toString(), texts.contains("18"));
        // One item for each of the four forecast days.
        assertEquals(4, weather.recyclerView.getAdapter().getItemCount());
        boolean located = false;
        // The whole shared log is scanned; `|=` keeps the flag true once any request matches.
        for (StubServer.Request request : StubServer.requests()) {
            located |= request.path.equals("/weather/location/collectByIp") && request.body.contains("\"ip\":\"127.0.0.1\"");
        }
        assertTrue("the location asked with the box's IP (IpLocator)", located);
    }
}
