/*
 * Verifies that the Subject_Movie_TP1 route code maps to SpecialLongVideoActivity. It also checks
 * that the activity, given a dataUri extra pointing at StubServer, fetches the topic and builds a
 * ViewPager with one page per block.
 */
package com.nornezo.tv.page.special.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class SpecialLongVideoActivityTest {

    /** TVApp's start and the topic's data come from the loopback stand-in. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Subject_Movie_TP1 fetches its dataUri and gives each block of the topic a full page. */
    @Test
    public void topicRouteGivesEachBlockAPage() throws Exception {
        // AppRouteTable.handle fills the given map from route code to activity class. The lookup
        // proves that the route and the screen class built below agree.
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(SpecialLongVideoActivity.class, table.get("Subject_Movie_TP1"));

        // dataUri is the only extra set, so the topic address is all the activity gets from its
        // intent.
        Intent intent = new Intent().putExtra("dataUri", StubServer.url() + "/cms/subject/topic");
        SpecialLongVideoActivity screen = Robolectric.buildActivity(SpecialLongVideoActivity.class, intent).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        // The adapter only appears once the fetch has returned, so each round sleeps 50 ms and
        // then drains the main looper, for up to 100 rounds. If the adapter never appears,
        // assertNotNull reports it with a message instead of a null pointer on the next line.
        for (int i = 0; i < 100 && pages.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no pages after the topic's fetch", pages.getAdapter());
        // The served topic holds two blocks, so the pager holds two pages and starts on the first.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
    }
}
