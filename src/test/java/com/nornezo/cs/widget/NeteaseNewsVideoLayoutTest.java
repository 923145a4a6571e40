package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.widget.videoview.WasuPlayerView;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news screen's video: once the screen is closed, its player is released. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class NeteaseNewsVideoLayoutTest {

    @Test
    public void aClosedScreenReleasesItsPlayer() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        NeteaseNewsVideoLayout news = new NeteaseNewsVideoLayout(screen.get());
        screen.get().setContentView(news);
        // no list yet: the player is made and nothing plays
        news.playVideo(0, 0);
        ViewGroup window = news.findViewById(R.id.netease_videoLayout);
        WasuPlayerView player = (WasuPlayerView) window.getChildAt(0);
        assertFalse(player.mediaListeners.isEmpty());
        screen.pause().stop().destroy();
        // the player has let go of its controls and of the statistics that hold the screen
        assertEquals(0, player.mediaListeners.size());
        assertEquals(0, window.getChildCount());
    }
}
