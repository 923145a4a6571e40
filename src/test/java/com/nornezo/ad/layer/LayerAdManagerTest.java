/*
 * Plays programs through AdPlayerView on Robolectric's ShadowMediaPlayer and checks the overlay
 * ads it asks for and places. Each test sets its own media info provider, and the @After hook
 * resets the shadow's static state so one test's provider does not carry into the next. The engine
 * is set up with WasuAdEngineTest's helper against AdServerStub. Waits reuse its await, with the
 * stub's request log as the sign that a step happened.
 */
package com.nornezo.ad.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.media.IMediaControl;
import com.media.MediaItem;
import com.nornezo.ad.WasuAdEngineTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.AdServerStub;
import stubs.StubServer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LayerAdManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void resetMediaInfo() {
        // Clears the media info provider that each test sets on the shadow player.
        ShadowMediaPlayer.resetStaticState();
    }

    static LayerAdRelativeLayout layerOf(View view) {
        return AdPlayerViewTest.find(view, LayerAdRelativeLayout.class);
    }

    static boolean requested(String path, String queryStart) {
        // A request with no query has a null r.query, which is why it is checked before
        // startsWith.
        return StubServer.requests().stream().anyMatch(r -> r.path.equals(path) && r.query != null && r.query.startsWith(queryStart));
    }

    @Test
    public void overlayShowsAtItsPointAndGoesWithTheClose() throws Exception {
        // a 20 minute program: overlays are asked for programs of 15 minutes and more
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 0));
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdPlayerView view = new AdPlayerView(activity);
        root.addView(view);
        view.setAdFree(true); // an ad-free program: no pre-roll, overlays still run

        view.setVideoPath(StubServer.url() + "/media/program.mp4", new MediaItem().setCoverUrl("ccid-1")
                .setFilmTitle("cid-1").setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM));
        AdPlayerViewTest.createSurface(view);
        // The strategy request carries the item's cover URL and film title as ccid and cid. The
        // overlay's VAST is asked for at position 70.
        WasuAdEngineTest.await(() -> requested("/d/layer/strategy", "ccid=ccid-1&cid=cid-1")
                && requested("/d/vast/3.0", "pos=70&maxc=1"));

        // the strategy puts the overlay at 1/4 of the program
        view.seekTo(5 * 60 * 1000);
        // the overlay goes over the player, into the player's parent
        WasuAdEngineTest.await(() -> layerOf(root) != null && layerOf(root).getChildCount() == 1);
        // The overlay is the layer's only child, shown as an ImageView.
        assertTrue(layerOf(root).getChildAt(0) instanceof ImageView);
        // Showing the overlay sends a start tracking request for ad layer-1.
        WasuAdEngineTest.await(() -> requested("/d/track/start", "ad=layer-1"));

        LayerAdRelativeLayout layer = layerOf(root);
        // Removing the player from its parent empties the layer at once, with no looper idle in
        // between.
        root.removeView(view);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void theProgramAfterAFailedOneGetsOverlaysAgain() throws Exception {
        // the first program fails a second in; the player's error closes the overlays' watcher
        String broken = StubServer.url() + "/media/broken.mp4";
        // Only the broken path gets an error one second in; every other source plays as a plain
        // 20-minute program.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 0);
            if (dataSource.equals(DataSource.toDataSource(broken))) {
                info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdPlayerView view = new AdPlayerView(activity);
        root.addView(view);
        view.setAdFree(true);

        view.setVideoPath(broken, new MediaItem().setCoverUrl("ccid-1")
                .setFilmTitle("cid-1").setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM));
        AdPlayerViewTest.createSurface(view);
        // Waits for the first program's strategy request so its overlay watcher is running before
        // the error fires.
        WasuAdEngineTest.await(() -> requested("/d/layer/strategy", "ccid=ccid-1&cid=cid-1"));
        // Two seconds of looper time pass the 1000 ms error offset, so the error is raised and
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The second program reuses the same view. A strategy request carrying the new ids shows
        // that overlays started again after the error.
        view.setVideoPath(StubServer.url() + "/media/program.mp4", new MediaItem().setCoverUrl("ccid-2")
                .setFilmTitle("cid-2").setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM));
        WasuAdEngineTest.await(() -> requested("/d/layer/strategy", "ccid=ccid-2&cid=cid-2"));
    }
}
