/*
 * Starts VideoPlayer with URL, TYPE and SESSIONID extras. It checks that the VideoSession
 * singleton took the URL and session id and that the layout holds a VideoView. It then sends a
 * "stop" broadcast for that session and idles the main looper, so the receiver runs and the
 * activity finishes.
 */
package com.nornezo.cs.lebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.hpplay.media.lebosample.VideoSession;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VideoPlayerTest {

    /** The older app's cast player opens the pushed url in its video view and closes on the "stop" broadcast. */
    @Test
    public void opensThePushedUrlAndStopsOnBroadcast() {
        String url = "http://127.0.0.1:18080/hls/live.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class);
        intent.putExtra("URL", url);
        intent.putExtra("TYPE", "LELINK");
        intent.putExtra("SESSIONID", "sid-1");
        // setup() takes the activity through its start-up, so the session values are set by the
        // time it returns.
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        assertEquals(url, VideoSession.getInstance().mUri.toString());
        assertEquals("sid-1", VideoSession.getInstance().mCurrentSessionID);
        assertTrue(player.get().findViewById(cn.com.nornezo.main.R.id.HappyPlayvideoview) instanceof VideoView);

        Intent stop = new Intent("stop");
        // The SID extra equals the SESSIONID the player was started with; it names the session to
        // stop.
        stop.putExtra("SID", "sid-1");
        RuntimeEnvironment.getApplication().sendBroadcast(stop);
        // Broadcasts are delivered on the main looper; idling runs the receiver before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().isFinishing());
    }
}
