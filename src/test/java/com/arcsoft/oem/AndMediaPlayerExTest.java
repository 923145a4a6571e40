/*
 * Robolectric test of AndMediaPlayerEx playing a multisource of one ad before a movie, for the
 * case where the ad ends while the movie's background player is still preparing. ShadowMediaPlayer
 * is given durations for both URLs, and the ad list is written to a temporary XML file. The
 * background player is replaced by a MediaPlayer whose prepare blocks on a latch. The ad's
 * completion runs on its own thread. The test waits until that thread is waiting inside
 * SwapPlayerWithState or StartNextPlayer, then releases the prepare. It checks that the completion
 * finished, that the movie's player is in front and started, and that the player sent to the back
 * is idle.
 */
package com.arcsoft.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class AndMediaPlayerExTest {

    /**
     * The URLs are only keys for the media info registered with ShadowMediaPlayer; the shadow
     * takes durations from that info.
     */
    private static final String AD_URL = "http://127.0.0.1:18080/arcsoft/ad.mp4";
    private static final String MOVIE_URL = "http://127.0.0.1:18080/arcsoft/movie.mp4";

    /**
     * A 30 s ad plays before the movie; 5 s in, a thread prepares the movie in the background player. The ad ends
     * while that prepare still runs: the movie's player comes to the front and starts once prepared, and the player
     * sent to the back is left as the swap left it.
     */
    @Test
    public void anAdThatEndsWhileTheMovieIsPreparingStartsTheMovie() throws Exception {
        // MediaInfo(duration, preparationDelay): the ad lasts 30000 ms, the movie 600000 ms, and
        // neither has a shadow prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD_URL), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE_URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        File ads = File.createTempFile("ads", ".xml");
        ads.deleteOnExit();
        try (FileWriter out = new FileWriter(ads)) {
            // One ad list starting at 0 with a single 30-second ad.
            out.write("<root><InfoList><Info><StartTime>0</StartTime><AdList><Ad><VerSRC>" + AD_URL
                    + "</VerSRC><PlayTime>30</PlayTime><lesstime></lesstime></Ad></AdList></Info></InfoList></root>");
        }
        AndMediaPlayerEx player = new AndMediaPlayerEx();
        // The source string carries the movie URL, the path of the ad file and the movie's
        // duration in milliseconds.
        player.setDataSource("multisource://mediaurl=" + MOVIE_URL + ";advpath=" + ads.getPath() + ";mediaduration=600000");
        player.CheckFirstPlayDataSourceType();
        player.SetMultiDataSource();
        // Runs the main-looper tasks posted during setup before start is called.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();

        // The movie's prepare is held until the ad has ended.
        CountDownLatch preparing = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The private background player is read by reflection, and its MediaPlayer is swapped
        // before the looper clock reaches the 5 s point, so the movie's prepare goes through the
        // latch.
        AndMediaPlayerEx.MediaPlayerWithState movie = ReflectionHelpers.getField(player, "m_BgPlayerWithState");
        movie.mMediaPlayer = new MediaPlayer() {
            @Override
            public void prepare() throws IOException {
                // Signals that the prepare has started, then holds it until the test opens
                // release.
                preparing.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                super.prepare();
            }
        };
        // Moves the looper clock 6 s forward, past the 5 s point where the movie's prepare is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(preparing.await(10, TimeUnit.SECONDS));

        MediaPlayer ad = player.m_FhPlayerWithState.mMediaPlayer;
        // The completion runs on its own thread, since it may block waiting for the movie's
        // player; on the test thread a hang would stall the test.
        Thread completion = new Thread(() -> player.onCompletion(ad));
        completion.start();
        long until = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of real time; if the thread never waits in the swap, the loop ends
        // and the prepare is released anyway.
        while (!waitsInTheSwap(completion) && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        release.countDown();
        completion.join(10000);
        // Recorded before the interrupt, which only frees a stuck thread so the test can finish.
        boolean waitsForEver = completion.isAlive();
        completion.interrupt();
        completion.join(10000);

        assertFalse("the ad's end waits for ever for the movie's player", waitsForEver);
        assertSame(movie, player.m_FhPlayerWithState);
        assertEquals(AndMediaPlayerEx.PLAYER_STATE.PLAYER_STATE_STARTED, movie.mPlayState);
        assertTrue(movie.mMediaPlayer.isPlaying());
        AndMediaPlayerEx.MediaPlayerWithState back = ReflectionHelpers.getField(player, "m_BgPlayerWithState");
        assertEquals(AndMediaPlayerEx.PLAYER_STATE.PLAYER_STATE_IDLE, back.mPlayState);
    }

    /** The completion waits on a lock or condition inside the swap or the start of the next player. */
    private static boolean waitsInTheSwap(Thread thread) {
        // Only the WAITING state counts; a thread that is BLOCKED or in TIMED_WAITING does not.
        if (thread.getState() != Thread.State.WAITING) {
            return false;
        }
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getMethodName().equals("SwapPlayerWithState") || frame.getMethodName().equals("StartNextPlayer")) {
                return true;
            }
        }
        return false;
    }
}
