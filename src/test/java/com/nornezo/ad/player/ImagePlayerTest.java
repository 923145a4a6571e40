/*
 * Checks that ImagePlayer's reported display time leaves out a pause. The pause is advanced on
 * both the real clock and Robolectric's main looper clock.
 */
package com.nornezo.ad.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UE image ad's player. */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayerTest {

    /** Time spent paused is not reported as time shown. */
    @Test
    public void pausedTimeIsNotCountedAsShown() throws Exception {
        // Stays -1 until the listener reports image progress, so the assertion also fails if no
        // report ever comes.
        final int[] shown = {-1};
        UEPlayerListener listener = new UEPlayerListener() {
            public void PlayerStarted(BasePlayer player) {}
            public void PlayerReady(BasePlayer player) {}
            public void PlayerPaused(BasePlayer player) {}
            public void PlayerCompleted(BasePlayer player) {}
            public void PlayerError(BasePlayer player) {}
            public void PlayerProgressChanged(BasePlayer player, int current) {}
            public void PlayerImageProgressChanged(BasePlayer player, int current) {
                shown[0] = current;
            }
        };
        ImagePlayer player = new ImagePlayer(new RelativeLayout(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication(), listener, null, 0, true);
        // onImageComplete starts the shown-time count, as if the image had just loaded.
        player.onImageComplete();
        player.pause();
        // Sleeping for real and advancing the looper by 1500 ms each make the pause last 1.5 s,
        // whichever clock the player measures.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        player.resume();
        // After resume only 400 ms of looper time pass. A report that counted the 1500 ms pause
        // would be at least 1500, so anything under 1000 shows the pause was left out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue("shown " + shown[0] + " ms", shown[0] >= 0 && shown[0] < 1000);
    }
}
