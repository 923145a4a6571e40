/*
 * Verifies the six-hourly weather refresh on the home's top bar and holds the two helpers that
 * WeatherSchedulerRetryTest also uses. openTopBarTemperature waits for the app start to finish
 * before opening the home, and assertShownSixHoursOn takes the temperature view it returns. That
 * helper clears the view first, so only a new refresh can fill it again.
 */
package com.nornezo.tv.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.home.HomeActivity;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WeatherSchedulerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Six hours after the start, with the app in front, the scheduler asks the weather of the box's IP again for the home's top bar. */
    @Test
    public void sixHoursOnTheTopBarShowsTheWeatherAgain() throws Exception {
        assertShownSixHoursOn(openTopBarTemperature());
    }

    /** The home's top-bar temperature, once the start has pointed the weather at the stand-in server. */
    static TextView openTopBarTemperature() throws Exception {
        // Up to 100 rounds of idle plus 50 ms, about 5 s, waiting until TVApp.channelCode is set
        // and the remote config's weather domains begin with StubServer.url(), so that the weather
        // request goes to the local server. If that never happens the loop simply ends and the
        // home opens anyway.
        for (int i = 0; i < 100 && (TVApp.channelCode.isEmpty()
                || !RemoteConfigManager.getInstance().getWeatherDomains().startsWith(StubServer.url())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The expected text handed to RouteScreens.open is the same 18°C that
        // assertShownSixHoursOn later checks for.
        HomeActivity home = RouteScreens.open("Home", null, "18°C");
        return home.findViewById(R.id.home_topBar_weather_temp);
    }

    /** Cleared, the temperature shows the weather again after the refresh six hours on. */
    static void assertShownSixHoursOn(TextView temperature) throws Exception {
        // Clearing first makes the check prove a fresh refresh rather than finding the text left
        // from the start.
        temperature.setText("");
        // idleFor moves the looper clock six hours and runs the refresh due then. The answer can
        // take real time, so the loop keeps idling for up to about 5 s until some text appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
        for (int i = 0; i < 100 && temperature.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("18°C", temperature.getText().toString());
    }
}
