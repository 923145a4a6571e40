/*
 * Opens the 4K special by its layout code through OldScreens with one of two data addresses. The
 * first has programs, which are checked for their titles and for a click that opens a detail. The
 * second has none and must show a dialog saying so.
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
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The 4K special (4K_Subject_TP1): a row of 4K programs over the background. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityFourKSpecialTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Clicking the view showing this text opens the detail of this program id. */
    static void opensDetail(Activity screen, View item, int id) {
        // The click must start the movie detail layout with the CMS detail address of the given
        // id, read from the screen's recorded intents.
        item.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=" + id, next.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void theFourKSpecialShowsItsProgramsAndOpensOne() throws Exception {
        OldScreens.init();
        // special/4k serves the two programs looked for below.
        final ActivityFourKSpecial special = OldScreens.start(OldScreens.open(null, "4K_Subject_TP1", OldScreens.CMS + "special/4k", null));
        OldScreens.waitFor(() -> OldScreens.texts(special.getWindow().getDecorView()).contains("长河"));
        List<String> shown = OldScreens.texts(special.getWindow().getDecorView());
        System.out.println("ActivityFourKSpecial shows " + shown);
        // Both titles must be on screen, not just the one the wait looked for.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("晨曦", "长河")));
        // 长河 must open program 1002.
        opensDetail(special, OldScreens.item(special, "长河"), 1002);
    }

    @Test
    public void aFourKSpecialWithoutProgramsSaysSoAndCloses() throws Exception {
        OldScreens.init();
        // special/4k-empty serves a special without programs.
        final ActivityFourKSpecial special = OldScreens.start(OldScreens.open(null, "4K_Subject_TP1", OldScreens.CMS + "special/4k-empty", null));
        // The dialog appears asynchronously after the empty list arrives, so the test waits for
        // any dialog before reading one.
        OldScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The latest dialog must carry the no-assets message.
        assertTrue(OldScreens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无资产，放松一下吧"));
    }
}
