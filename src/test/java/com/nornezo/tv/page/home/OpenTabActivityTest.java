/*
 * Checks that the OpenTab route posts the tabName of its dataUri as a LabelHolder on the default
 * EventBus, and that the relay activity finishes. The test instance subscribes itself, so onLabel
 * records every posted label. It unregisters in finally, so a failing assertion never leaves it
 * registered for later tests.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.events.LabelHolder;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class OpenTabActivityTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> labels = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Subscribe
    public void onLabel(LabelHolder holder) {
        labels.add(holder.label);
    }

    /** The OpenTab route posts the tabName of its dataUri for the home to switch to, and closes. */
    @Test
    public void openTabRoutePostsTheTabNameAndCloses() throws Exception {
        EventBus.getDefault().register(this);
        try {
            OpenTabActivity relay = RouteScreens.open("OpenTab", "{\"tabName\":\"电视剧\"}", null);
            // Comparing the toString form requires exactly one label. No post, or a second post,
            // fails the test. A @Subscribe method with the default thread mode is called on the
            // posting thread, so the label is already recorded once open returns.
            assertEquals("[电视剧]", labels.toString());
            assertTrue(relay.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
