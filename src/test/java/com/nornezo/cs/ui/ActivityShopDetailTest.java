/*
 * Opens the shop detail screen through OldScreens with the Shop_Play layout, an item address for
 * category 52 and asset 5102, and a list address carried as an extra. It then checks the channel
 * names the screen shows and the requests it made to the shared stub server. OldScreens.init comes
 * before open and start. The waits poll until the texts or requests appear, so the assertions
 * after them read a settled screen.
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

/** The CNLTV users' page (CNLTV_Subject): a banner and a row of programs for each of its lists; an item plays its row. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityShopDetailTest {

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
    public void theShopShowsItsChannelsAndTheChosenChannelsVideosAndAsksTheChosenOne() throws Exception {
        OldScreens.init();
        // The list address travels in these extras under ActivityShopDetail.OKJSONURL, and they
        // are handed to open as its last argument.
        Intent extras = new Intent().putExtra(ActivityShopDetail.OKJSONURL, OldScreens.CMS + "shop/list");
        final ActivityShopDetail page = OldScreens.start(OldScreens.open(null, "Shop_Play", OldScreens.CMS + "shop/item?catId=52&assetId=5102", extras));
        // Polls until 蜂蜜 is among the decor view's texts, so the containsAll check below runs on
        // the loaded names.
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("蜂蜜"));
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        System.out.println("ActivityShopDetail shows " + shown);
        // the search and filter entries are no channels
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("家电", "美食", "茶叶", "蜂蜜")));
        assertTrue(shown.toString(), !shown.contains("筛选") && !shown.contains("搜索"));
        // the channel (catId 52) asked with its pages, the chosen video's detail asked to play it
        OldScreens.waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.endsWith("/cms/old/@s=1000&p=wDetail&id=1001") || "s=1000&p=wDetail&id=1001".equals(r.query)));
        // The channel request for /shop/food must carry exactly page=1&psize=100 as its query.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.endsWith("/shop/food") && "page=1&psize=100".equals(r.query)));
        // Repeats the condition waited for above as an assertion, so a wait that only ran out of
        // time still fails the test.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.endsWith("/cms/old/@s=1000&p=wDetail&id=1001") || "s=1000&p=wDetail&id=1001".equals(r.query)));
    }
}
