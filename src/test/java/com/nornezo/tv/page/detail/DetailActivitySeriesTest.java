/*
 * Opens the detail page for series stubs through the Detail_Series route and checks its episode
 * cells and what clicking an episode plays. ShadowMediaPlayer's media info provider records every
 * data source the player is given. waitFor alternates main-looper time with real sleeps because
 * the page's data arrives from the local stub server asynchronously.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class DetailActivitySeriesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @After
    public void resetMediaInfo() {
        // The provider and media info live in ShadowMediaPlayer's static state, so they are reset
        // after each test to keep the first test's provider out of the second.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Detail_Series (stubs/data/cms/detail/series1) shows its album's three paid episodes; its own tag has no preview,
     * so unpaid it does not play; clicking the second episode plays that episode's url as its 5 s trial.
     */
    @Test
    public void clickedEpisodePlaysItsOwnUrlUnderItsTrial() throws Exception {
        AppConfig.forceSystemPlayer = true;
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            // MediaInfo(60000, 0) reports a 60 s duration and no preparation delay for every
            // source.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Intent intent = RouteScreens.routeIntent("Detail_Series", StubServer.url() + "/cms/detail/series1");
        // setup drives the activity through create, start, resume and visible before the first
        // check.
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        PlayInfoViewModel info = screen.mPlayInfoViewModel;
        View root = screen.getWindow().getDecorView();
        List<TextView> episodes = new ArrayList<>();
        waitFor(() -> {
            episodes.clear();
            collect(root, episodes);
            // Waits for both the three episode cells and a trial mode, which simpleGetTrialMode
            // reports as null until it is decided.
            return episodes.size() == 3 && info.simpleGetTrialMode() != null;
        });
        assertEquals("02", episodes.get(1).getText().toString());
        // Before any click the series' own tag has no preview, so the mode is NO_TRIAL.
        assertEquals(PlayInfoViewModel.TRIAL_MODE.NO_TRIAL, info.simpleGetTrialMode());

        // Cell index 1, text "02", is the second episode. After the click the mode must switch to
        // TRIAL and the play index must become 1.
        episodes.get(1).performClick();
        waitFor(() -> info.simpleGetTrialMode() == PlayInfoViewModel.TRIAL_MODE.TRIAL);
        assertEquals(1, info.getUnEmptyPlayIndex());
        assertEquals("测试剧集 第2集", info.getBasePlayInfo().getTitle());
        AuthAdPlayerView player = AdPlayerViewTest.find(root, AuthAdPlayerView.class);
        // The helper gives the player a surface before isPlaying is checked.
        AdPlayerViewTest.createSurface(player);
        assertTrue(player.isPlaying());
        // Compares only the most recent source, so any source recorded before the click does not
        // matter.
        assertEquals(DataSource.toDataSource(StubServer.url() + "/media/series1-ep2.mp4"), played.get(played.size() - 1));
    }

    /** A series detail without a play tag of its own (series2: no play index) shows its album's episodes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: TVApp starts once a sandbox
    public void aDetailWithoutAPlayTagShowsItsEpisodes() throws Exception {
        // series2 has no play index, yet its album's three episodes must still be listed.
        Intent intent = RouteScreens.routeIntent("Detail_Series", StubServer.url() + "/cms/detail/series2");
        View root = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
        List<TextView> episodes = new ArrayList<>();
        waitFor(() -> {
            episodes.clear();
            collect(root, episodes);
            return episodes.size() == 3;
        });
        // An extra 300 ms of looper time lets delayed posts run before the text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("02", episodes.get(1).getText().toString());
    }

    /**
     * Runs up to 200 rounds, each advancing the main looper clock 20 ms and sleeping 30 ms of real
     * time, about 6 s of wall time. On timeout it returns silently and leaves the following
     * assertions to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
    }

    /** The episode cells shown (their number views). */
    private static void collect(View view, List<TextView> found) {
        // A cell counts only when it is a TextView with id position. The walk is depth-first in
        // child order, so found keeps the on-screen order and index 1 is the second episode.
        if (view.getId() == R.id.position && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
