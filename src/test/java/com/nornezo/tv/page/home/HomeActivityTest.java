/*
 * Checks HomeActivity against the CMS data that the local stubs serve: the tab names, the blocks
 * of the recommendation tab and the clock in the top bar. The clock must follow ServerTimeSync
 * rather than the device time. So the test first waits until ServerTimeSync reports a time within
 * a minute of the expected server value. It then builds the activity and polls its view tree for
 * the expected texts.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.decode.ServerTimeSync;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * The home asks the CMS for its tabs (stubs/data/cms, model=home) and shows their names and the blocks of the
     * chosen tab (the recommendation tab, stubs/data/cms/tab/rec); its top bar shows the time of the CMS's server
     * (stubs/data/cms/getTime, ConfigLoader's timeUrl), not the device's.
     */
    @Test
    public void homeShowsTheTabsAndBlocksOfTheCmsAndTheServersTime() throws Exception {
        // The expected server time in epoch milliseconds; once synced, ServerTimeSync's current
        // time must be within 60000 ms of it.
        long server = 1714523400000L;
        // Up to 100 rounds of 50 ms, with no looper idling, for the sync to bring the reported
        // time near the server's.
        for (int i = 0; i < 100 && Math.abs(ServerTimeSync.getInstance().getCurrentTime() - server) > 60000; i++) {
            Thread.sleep(50);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Stops only when both a tab name and a block title are present, so the tabs and the
        // default tab's blocks have both rendered.
        for (int i = 0; i < 100 && !(texts.contains("电视剧") && texts.contains("新片上线")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts.clear();
            collect(home.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧"));
        assertTrue(texts.toString(), texts.containsAll(List.of("今日推荐", "新片上线", "晨曦")));
        TextView time = home.findViewById(R.id.time_text);
        // Both sides are formatted in the JVM's default time zone, so the check compares the
        // instant shown, not the zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(server), time.getText().toString());
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
