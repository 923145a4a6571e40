/*
 * Checks the cartoon topic screen reached through the Subject_Movie_TP2 route code. It opens the
 * screen on a topic address served by StubServer and reads every visible text through
 * RouteScreens.texts. It then presses down and polls until the next block's page has loaded.
 * StubServer is started once for the class and stopped after all its tests.
 */
package com.nornezo.tv.page.special.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class SpecialCartoonVideoActivityTest {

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
     * Subject_Movie_TP2 (stubs/data/cms/subject/cartoon): one page per block, each filled from the
     * block's address and naming the next block; down shows the next block's page.
     */
    @Test
    public void cartoonTopicPagesItsBlocks() throws Exception {
        // The third argument is among the texts the first page must show, so it lands in the same
        // containsAll check as the topic and block titles.
        SpecialCartoonVideoActivity screen = RouteScreens.open("Subject_Movie_TP2", StubServer.url() + "/cms/subject/cartoon", "长歌");
        List<String> texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("动画片", "第一季", "第二季", "长歌", "春雨")));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The next block's page fills asynchronously, so each round advances the main looper's
        // clock by 50 ms and sleeps 50 ms of real time for background work. The loop gives up
        // after 100 rounds, about 5 seconds, and the assertion below then prints every text seen.
        for (int i = 0; i < 100 && !RouteScreens.texts(screen).contains("小熊过河"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        texts = RouteScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("森林音乐会") && texts.contains("小熊过河"));
    }
}
