/*
 * Opens the Weibo_List screen twice on the same topic address from the stub server, checking the
 * texts shown and the update toast. The first opening must show the topic, the names and the
 * posts, and say two posts are new. After the toast record is reset, a second opening that waits
 * for the same text must show no toast at all. Both openings go through OldScreens, after its
 * init.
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

import org.robolectric.shadows.ShadowToast;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The CNLTV users' page (CNLTV_Subject): a banner and a row of programs for each of its lists; an item plays its row. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityWeiboListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theTopicsWeibosShowWithTheCountOfNewOnes() throws Exception {
        OldScreens.init();
        final ActivityWeiboList page = OldScreens.start(OldScreens.open(null, "Weibo_List", OldScreens.CMS + "weibo/topic", null));
        // Polls until 长风 is shown, so the texts read below come from the loaded list.
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("长风"));
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        System.out.println("ActivityWeiboList shows " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("#晨曦热议#", "山海", "好看", "长风", "期待续集")));
        assertEquals("更新了2条微博", ShadowToast.getTextOfLatestToast());

        // the same total again: nothing new, no toast
        ShadowToast.reset();
        final ActivityWeiboList again = OldScreens.start(OldScreens.open(null, "Weibo_List", OldScreens.CMS + "weibo/topic", null));
        // Waiting for the same text as the first opening means the list has loaded before the
        // toast count is checked. A count of 0 holds only if no toast was shown since the reset.
        OldScreens.waitFor(() -> OldScreens.texts(again.getWindow().getDecorView()).contains("长风"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
