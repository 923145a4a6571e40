/*
 * Opens Switch_Mode and calls the screen's item handler with the kids item. Three results are
 * checked: user_mode is stored as 1, the kids home is started, and the screen finishes.
 */
package com.nornezo.tv.page.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sta.util.PreferenceHelper;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class SwitchModelActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** On the Switch_Mode screen the kids item stores user_mode 1 and opens the kids home. */
    @Test
    public void kidsItemStoresTheModeAndOpensTheKidsHome() throws Exception {
        SwitchModelActivity screen = RouteScreens.open("Switch_Mode", null, null);
        // The handler is called directly with the view instead of performClick. The click
        // listener's wiring is therefore not covered.
        screen.onModeItemClick(screen.findViewById(R.id.kidsMode));

        // The preference is read with the same null file name, so the test sees the same store the
        // screen wrote to.
        assertEquals(1, PreferenceHelper.getInt(screen, null, "user_mode"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeChildrenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
