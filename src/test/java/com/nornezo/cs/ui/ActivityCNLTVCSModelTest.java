/*
 * Opens the CNLTV subject page through OldScreens with a 960×540 landscape configuration and
 * checks the titles it shows once its rows have loaded. Clicking a program must start
 * ActivityPlayer with the clicked row's list. The page is polled until a known program title
 * appears, because the banner and each row's list are fetched separately. A second address whose
 * sports row list answers 404 shows that one failed row leaves the others on screen.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import com.nornezo.cs.model.DemandListNew;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The CNLTV users' page (CNLTV_Subject): a banner and a row of programs for each of its lists; an item plays its row. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityCNLTVCSModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // StubServer serves the CMS data and UpmStub the user and pay hosts. Only StubServer.stop
        // is called after the class.
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theRowsShowTheirListsAndAnItemPlaysItsRowFromIt() throws Exception {
        OldScreens.init();
        // The layout code CNLTV_Subject and the CMS address for cnltv/home pick the page; start
        // returns the running activity.
        final ActivityCNLTVCSModel page = OldScreens.start(OldScreens.open(null, "CNLTV_Subject", OldScreens.CMS + "cnltv/home", null));
        // 秋水 is in a row's list, so its appearance means at least that row has arrived.
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("秋水"));
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        System.out.println("ActivityCNLTVCSModel shows " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新闻", "归帆", "秋水")));

        OldScreens.item(page, "秋水").performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        // PLAY_TYPE must be 1 and PLAY_INDEX 1 for the clicked program, and asset_list must carry
        // the two assets of its row.
        assertEquals(1, play.getIntExtra(IntentConstant.PLAY_TYPE.value(), 0));
        assertEquals(1, play.getIntExtra(IntentConstant.PLAY_INDEX.value(), 0));
        assertEquals(2, ((DemandListNew) play.getSerializableExtra("asset_list")).getDatum().getAssets().size());
    }

    @Test
    public void aRowWhoseListFailsLeavesTheOtherRowsShown() throws Exception {
        OldScreens.init();
        // the sports row's list is not there (404); the news row's is
        final ActivityCNLTVCSModel page = OldScreens.start(OldScreens.open(null, "CNLTV_Subject", OldScreens.CMS + "cnltv/lostrow", null));
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("秋水"));
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新闻", "归帆", "秋水")));
        // 体育 would be the sports row's name, and it must not be shown when that row's list fails.
        assertTrue(shown.toString(), !shown.contains("体育"));

        OldScreens.item(page, "秋水").performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        // The list handed to the player must be the news row's, not the missing one.
        assertEquals("新闻", ((DemandListNew) play.getSerializableExtra("asset_list")).getDatum().getCatName());
    }
}
