/*
 * Checks AdPlayerView under Robolectric in two cases: direct program playback on the system
 * MediaPlayer with ads off, and a VMAP pre-roll that plays before the program. Robolectric's
 * ShadowMediaPlayer decodes nothing, so a media-info provider gives every source a 60-second
 * length. The surface is never created by Robolectric, so tests fire the SurfaceHolder callbacks
 * by hand. The ad engine is set up through WasuAdEngineTest's helpers against the ad stub server.
 */
package com.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.ad.vast.VASTView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import stubs.AdServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdPlayerViewTest {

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
        // The media-info provider and other shadow state are static, so they are reset after each
        // test to keep them from leaking into the next.
        ShadowMediaPlayer.resetStaticState();
    }

    /** The first view of a type in a view tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the window does once the view is on screen: the surface is created. */
    public static void createSurface(AdPlayerView view) {
        // Fires surfaceCreated on every registered callback of the first SurfaceView's fake
        // holder, then runs the looper so that work posted in response is done.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(view, SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesSeeksAndStopsThroughTheSystemEngine() {
        // the system engine gets the loopback url; Robolectric's MediaPlayer decodes nothing and plays it as 60 s
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With no VMAP URL the engine has no ad schedule, and setAdFree(true) keeps ads out of
        // this view as well.
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlayerView view = new AdPlayerView(activity);
        activity.setContentView(view);
        view.setAdFree(true);

        view.setVideoPath(StubServer.url() + "/media/program.mp4",
                new MediaItem().setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM));
        createSurface(view);

        assertTrue(view.isPlaying());
        // 60000 is the length the provider assigned, not anything read from the file.
        assertEquals(60000, view.getDuration());

        view.pause();
        assertFalse(view.isPlaying());

        view.start();
        assertTrue(view.isPlaying());

        view.seekTo(30000);
        // The seek completes through a looper message, so the position is read only after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, view.getCurrentPosition());

        view.stopPlayback();
        assertFalse(view.isPlaying());
    }

    /**
     * The player shows an ad while a VASTView is in its view tree.
     */
    static boolean showsAd(AdPlayerView view) {
        return find(view, VASTView.class) != null;
    }

    @Test
    public void preRollOfTheVmapPlaysBeforeTheProgram() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With a VMAP URL the engine loads an ad schedule; the test waits for hasAds() so that the
        // pre-roll is known before the program starts.
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), AdServerStub.vmapUrl());
        WasuAdEngineTest.await(() -> WasuAdEngine.getInstance().hasAds());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlayerView view = new AdPlayerView(activity);
        activity.setContentView(view);

        view.setVideoPath(StubServer.url() + "/media/program.mp4",
                new MediaItem().setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM));
        // The wait ends only when the ad view is present and the stub has seen the impression for
        // preroll-1, so the ad was really shown rather than just added.
        WasuAdEngineTest.await(() -> showsAd(view) && StubServer.requests().stream()
                .anyMatch(r -> r.path.equals("/d/track/impression") && "ad=preroll-1".equals(r.query)));
        assertFalse(view.isPlaying());

        // 3.5 virtual seconds let the pre-roll run out; after that the ad view is gone and the
        // program needs its surface before it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(showsAd(view));
        createSurface(view);
        assertTrue(view.isPlaying());
    }
}
