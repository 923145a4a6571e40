/*
 * Checks that the six-hourly weather refresh recovers after a run of failures. The weather route
 * is replaced so that it answers 503 while failing is set, counting each hit.
 * WeatherSchedulerTest's helpers open the home's top bar and wait for the next refresh. failing is
 * set only after the home has its first weather, and it is cleared only once all eight failed
 * requests have been counted.
 */
package com.nornezo.tv.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class WeatherSchedulerRetryTest {
    /**
     * Written by the test thread and read on the server's thread, hence volatile.
     */
    private static volatile boolean failing;
    /**
     * Incremented on the server's thread and read by the test's polling loop.
     */
    private static final AtomicInteger failed = new AtomicInteger();

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
        // While not failing, the route serves the stored file for that path, so the top bar gets
        // the usual data.
        StubServer.route("/weather/location/collectByIp", exchange -> {
            if (failing) {
                failed.incrementAndGet();
                StubServer.reply(exchange, 503, "text/plain", new byte[0]);
            } else {
                StubServer.reply(exchange, 200, "application/json; charset=utf-8",
                        Files.readAllBytes(StubServer.file("/weather/location/collectByIp", null).toPath()));
            }
        });
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** A refresh whose request and three retries all fail leaves the next refresh, six hours on, asking again. */
    @Test
    public void aRefreshAfterThreeFailedRetriesShowsTheWeather() throws Exception {
        TextView temperature = WeatherSchedulerTest.openTopBarTemperature();
        failing = true;
        // Jumping the looper six hours fires the scheduled refresh while every answer is a 503.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
        // the request and its three retries, each sent twice (HttpManager retries a server error once)
        for (int i = 0; i < 100 && failed.get() < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The count must be exactly eight, checked as soon as the loop sees it reach eight.
        assertEquals(8, failed.get());
        failing = false;
        // The helper clears the text and jumps another six hours, so only the following refresh
        // can fill it.
        WeatherSchedulerTest.assertShownSixHoursOn(temperature);
    }
}
