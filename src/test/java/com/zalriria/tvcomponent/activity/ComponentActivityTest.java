package com.zalriria.tvcomponent.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static ComponentActivity open(String pageId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        TvShopHost.openPage(host, pageId);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComponentActivity.class, started).setup().get();
    }

    @Test
    public void pageKShowsTheBundledPage() throws Exception {
        ComponentActivity page = open("k");
        assertTrue(Wait.until(() -> Wait.shows(page.getWindow().getDecorView(), "手工羊毛围巾")
                && Wait.shows(page.getWindow().getDecorView(), "本周好物")));
    }

    @Test
    public void otherPagesComeFromTheGateway() throws Exception {
        ComponentActivity page = open("p-100");
        assertTrue(Wait.until(() -> Wait.shows(page.getWindow().getDecorView(), "秋冬暖手宝")));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/mtop/mtop.taobao.tvtao.delivery.tangram.getpagedata")
                && r.body.contains("p-100")));
    }
}
