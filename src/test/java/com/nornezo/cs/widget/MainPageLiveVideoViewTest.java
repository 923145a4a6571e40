/*
 * Puts a MainPageLiveVideoView with a looping live layout into an activity, focuses it and lets
 * the main looper run two seconds of simulated time. It then checks through reflection that
 * MsgQueueModule lists the tile among its handlers, and that after the activity is paused, stopped
 * and destroyed it no longer does.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.module.msgqueue.MsgQueueModule;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home's live tile: once its page is closed, the message module holds it (and its activity) no more. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class MainPageLiveVideoViewTest {

    @Test
    public void aClosedPageLeavesTheTileToNoOne() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        MainPageLiveVideoView tile = new MainPageLiveVideoView(page.get());
        page.get().setContentView(tile);
        AssetsDataModel live = new AssetsDataModel();
        live.setLayout("Player_Wasu_Loop");
        live.setJsonUrl("http://127.0.0.1:18080/cms/oldlive/5001");
        tile.initData(live);
        tile.onFocusChange(true);
        // idleFor advances Robolectric's clock by two seconds, so delayed posts made on focus run
        // before the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(held(tile));
        // Lifecycle steps are driven in the platform's teardown order, and the tile must
        // unregister somewhere along this path.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(held(tile));
    }

    private static boolean held(Object tile) throws Exception {
        // handlers is a private field, so it is read through reflection from the module's
        // singleton.
        Field handlers = MsgQueueModule.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        // Only the list stored under key 10001 is inspected; a missing list counts as the tile not
        // being held.
        Object list = ((Map<?, ?>) handlers.get(MsgQueueModule.getInstance())).get(10001);
        return list != null && ((java.util.List<?>) list).contains(tile);
    }
}
