/*
 * Exercises SpecialShortVideoActivity for the Subject_News_TP1 route on a 960 by 540 dp landscape
 * screen. The blocks sit in recyRight, and the chosen block's news sit in recyCenter, with a
 * caption for the playing item. The test first opens a two-block topic and moves focus to the
 * second block, which makes that block fetch its own news. It then opens a one-block topic to
 * check the layout. The run helper is the shared wait after each asynchronous step.
 */
package com.nornezo.tv.page.special.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import android.widget.TextView;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class SpecialShortVideoActivityTest {

    /** TVApp's start and the topic's data come from the loopback stand-in. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Subject_News_TP1 (stubs/data/cms/subject/news): the blocks on the right, the first block's
     * news in the middle with the first playing; a block without its news fetches them from its
     * own address when it takes focus.
     */
    @Test
    public void newsTopicPlaysTheFirstNewsAndFetchesABlocksNews() throws Exception {
        SpecialShortVideoActivity screen = RouteScreens.open("Subject_News_TP1", StubServer.url() + "/cms/subject/news", null);
        TextView caption = screen.findViewById(R.id.tvVideoSummary);
        // The caption only shows the first news title after the topic's fetch and the first
        // playback have run, so the test waits on it before asserting.
        run(() -> "新港码头今日开通".contentEquals(caption.getText()));
        assertEquals("新港码头今日开通", caption.getText().toString());
        assertEquals(2, screen.recyRight.getAdapter().getItemCount());
        assertEquals(2, screen.recyCenter.getAdapter().getItemCount());

        // Focusing the second block's view starts its own fetch. Afterwards the centre list holds
        // that block's single news item in place of the first block's two.
        screen.recyRight.getLayoutManager().findViewByPosition(1).requestFocus();
        run(() -> RouteScreens.texts(screen).contains("城市马拉松开跑"));
        assertTrue(RouteScreens.texts(screen).toString(), RouteScreens.texts(screen).contains("城市马拉松开跑"));
        assertEquals(1, screen.recyCenter.getAdapter().getItemCount());

        // a topic of one block (news-one) hides the blocks and moves its news left (it crashed: the layout's stack
        // gave the news list FrameLayout params); the player window and the news lie side by side
        SpecialShortVideoActivity one = RouteScreens.open("Subject_News_TP1", StubServer.url() + "/cms/subject/news-one", null);
        // The adapter may still be null right after opening, so the condition checks for it before
        // counting items.
        run(() -> one.recyCenter.getAdapter() != null && one.recyCenter.getAdapter().getItemCount() == 2);
        android.graphics.Rect window = new android.graphics.Rect(), news = new android.graphics.Rect();
        one.findViewById(R.id.rlVideo).getGlobalVisibleRect(window);
        one.recyCenter.getGlobalVisibleRect(news);
        // On the 960 dp wide screen, the player must be at least 400 wide. The news list must
        // start at or right of the player's right edge, be taller than 100, and end within the
        // screen.
        assertTrue(window + " " + news, window.width() >= 400 && news.left >= window.right && news.height() > 100 && news.right <= 960);
        assertEquals(android.view.View.GONE, one.recyRight.getVisibility());
    }

    /**
     * Polls the condition for at most 100 rounds, each advancing the main looper by 50 ms and
     * sleeping 50 ms. On timeout it returns quietly, so the caller's assertion carries the
     * failure.
     */
    private static void run(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
