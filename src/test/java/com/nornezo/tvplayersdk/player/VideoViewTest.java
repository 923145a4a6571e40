/*
 * Tests the video view's opening path when no engine is made, its playing state right after
 * prepare, and its refusal of a too-short address. Listener states are captured through a dynamic
 * proxy of PlayerListener that records only onStateChanged calls.
 */
package com.nornezo.tvplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import cn.com.nornezo.main.OldAppTest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VideoViewTest {

    /** On API 35 WasuPlayer(32) makes no engine: opening the address once the surface exists ends in status -1. */
    @Test
    public void openingWithoutAnEngineReportsTheError() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoView view = new VideoView(activity);
        activity.setContentView(view);
        final List<Integer> states = new ArrayList<Integer>();
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
                new Class<?>[] {PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStateChanged")) {
                        states.add((Integer) args[1]);
                    }
                    // A proxy must return an int for hashCode, since null cannot be unboxed to a
                    // primitive return; every other call, void ones included, gets null.
                    return method.getName().equals("hashCode") ? 1 : null;
                });
        view.addListener(listener);

        // With no surface yet, setting the source alone opens nothing.
        view.setDataSource("http://127.0.0.1:18080/tvplayersdk/movie.mp4", null);
        assertEquals(Arrays.asList(), states); // no surface yet: nothing opens
        // Calling each registered surfaceCreated callback by hand plays the part of the surface
        // appearing, which starts the open.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }

        // The first state is expected to be 1 and the last -1, the failed open.
        assertEquals(Integer.valueOf(1), states.get(0)); // preparing
        assertEquals(Integer.valueOf(-1), states.get(states.size() - 1)); // the open failed
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isPlaying());
        assertEquals(0, view.getCurrentPosition());
    }

    @Test
    public void aPreparedPlayerNotYetStartedIsNotPlaying() {
        VideoView view = new VideoView(Robolectric.setupActivity(Activity.class));
        // Assigning the field directly skips the opening path, so onPrepared sees a player that
        // was never started.
        view.mediaPlayer = new MediaPlayer();
        new PreparedListener(view).onPrepared(view.mediaPlayer);
        assertFalse(view.isPlaying());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aShortAddressIsRefused() {
        new VideoView(Robolectric.setupActivity(Activity.class)).setDataSource("http://", null);
    }
}
