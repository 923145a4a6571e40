/*
 * Opens the star wall topic and checks its list. It checks the item count, the size and place of
 * one star's picture on a 960 dp wide screen, and that clicking a star starts the actor page with
 * that star's data address. The list fills only after its data arrives, so the test idles and
 * sleeps until the adapter is set and has laid out a child.
 */
package com.nornezo.tv.page.special.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.detail.DetailActorActivity;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class SpecialCartoonStarActivityTest {

    /** TVApp's start and the topic's data come from the loopback stand-in. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Only StubServer is started here, without UpmStub or AdServerStub.
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Subject_StarWall (stubs/data/cms/subject/starwall): the first block's stars five a row, each picture
     * laid out as a card on the screen; a star opens its page.
     */
    @Test
    public void starWallShowsTheStarsAndOpensOne() throws Exception {
        // The route name chooses the screen, and the second argument is the data address that the
        // screen loads.
        SpecialCartoonStarActivity screen = RouteScreens.open("Subject_StarWall", StubServer.url() + "/cms/subject/starwall", null);
        RecyclerView wall = screen.findViewById(R.id.recycleview);
        // Up to 100 rounds of 50 ms clock time plus a 50 ms sleep. Items are looked up only after
        // both an adapter and a laid-out child exist.
        for (int i = 0; i < 100 && (wall.getAdapter() == null || wall.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The topic data yields six items.
        assertEquals(6, wall.getAdapter().getItemCount());
        // Position 4 is the fifth item, the last one in a first row of five. findViewByPosition
        // gives null for an item that is not laid out.
        android.view.View picture = wall.getLayoutManager().findViewByPosition(4).findViewById(R.id.ivStar);
        int[] at = new int[2];
        picture.getLocationOnScreen(at);
        // The picture must be at least 100 px on each side, and its right edge, its left x plus
        // its width, must not pass 960, the width the qualifiers set.
        assertTrue(picture.getWidth() + "x" + picture.getHeight() + " at " + at[0],
                picture.getWidth() >= 100 && picture.getHeight() >= 100 && at[0] + picture.getWidth() <= 960);

        // Position 5 is the sixth item.
        wall.getLayoutManager().findViewByPosition(5).performClick();
        Intent star = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActorActivity.class.getName(), star.getComponent().getClassName());
        // The started intent carries the star's data address in the dataUri extra.
        assertEquals(StubServer.url() + "/cms/star/star1", star.getStringExtra("dataUri"));
    }
}
