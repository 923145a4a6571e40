/*
 * Launches Column_Detail_List for column 41 through IntentMap from a blank activity, then builds
 * ActivityColumnDetail from the recorded intent. Once the list view exists and has rows, it checks
 * the column title, the three episodes and the second episode's title. It then clicks row 1 and
 * builds ActivityPlayer from the intent that click started. The player is awaited until
 * currentStatus reaches STATUS_DONE, and its URL must be the second episode's file.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.widget.videoview.WasuPlayerViewBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * An article column (Column_Detail_List): the CMS stand-in's program 4100 lists its episodes; a row opens the player
 * on that episode.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityColumnDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theColumnListsItsEpisodesAndARowPlaysItsOwn() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(home, null, "Column_Detail_List", "http://127.0.0.1:18080/cms/column/41", null);
        ActivityColumnDetail column = Robolectric.buildActivity(ActivityColumnDetail.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The null check comes first because the list may not exist until the data arrives; the &&
        // stops evaluation before the cast.
        ActivityShortVideoTest.waitFor(() -> column.findViewById(R.id.listView) != null
                && ((ListView) column.findViewById(R.id.listView)).getCount() > 0);
        ListView list = column.findViewById(R.id.listView);

        assertEquals("财经评论", ((TextView) column.findViewById(R.id.titleView)).getText().toString());
        assertEquals(3, list.getCount());
        // Position 1 is the second row, so this is the second episode's DemandSeries.
        assertEquals("午间快评", ((DemandSeries) list.getItemAtPosition(1)).getTitle());

        // performItemClick takes a row view, a position and an id. The view for position 1 is
        // built fresh with no convertView, and the position and id are both 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = shadowOf(column).getNextStartedActivity();
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, play).setup().get();
        ActivityShortVideoTest.waitFor(() -> player.player != null && player.player.currentStatus == WasuPlayerViewBase.STATUS_DONE);
        // Row 1, the second row, plays the file ending in 41-2.mp4.
        assertEquals("http://127.0.0.1:18080/video/41-2.mp4", player.player.getCurPlayUrl());
    }
}
