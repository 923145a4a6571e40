/*
 * Opens the guess-like page with the stub server running and waits for its list to fill. The page
 * needs no intent extras. The test runs the main looper in 50 ms rounds, for up to about five
 * seconds, until the RecyclerView holds at least three rows, and then asserts that count.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvvenue.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/** The page a detail that cannot be shown falls back to: goods the user may like, under a banner. */
@RunWith(RobolectricTestRunner.class)
public class GuessLikeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void showsTheGuessedGoods() throws Exception {
        GuessLikeActivity page = Robolectric.buildActivity(GuessLikeActivity.class).setup().get();
        RecyclerView goods = page.findViewById(R.id.rl_guess_like);
        // The loop stops at three rows instead of waiting for an exact count, because the banner
        // row may arrive later.
        for (int i = 0; i < 100 && goods.getAdapter().getItemCount() < 3; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the head row and the two guessed goods (the banner adds a row once its picture is in)
        assertTrue(String.valueOf(goods.getAdapter().getItemCount()), goods.getAdapter().getItemCount() >= 3);
    }
}
