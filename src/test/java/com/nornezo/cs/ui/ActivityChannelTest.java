/*
 * Opens the channel pages through OldScreens with a 960×540 landscape configuration against the
 * CMS data at channel/movie, channel/news and channel/none. The tests check tabs and posters,
 * which fragment the layout code and extras select, and what a poster click starts. They also
 * check the leave dialog on a data failure and how many posters each row holds. Each page is
 * polled until a known title appears, since its data arrives over HTTP. One test builds a
 * short-video fragment on a bare host and recreates it, so that the span survives a system
 * restore.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The channel page (Category_*, Movie_List): its tabs from the channel's data, the selected tab's posters. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityChannelTest {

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
    public void theChannelShowsItsTabsAndTheFirstTabsPostersAndOpensAPoster() throws Exception {
        OldScreens.init();
        // Category_Movie is the layout code, and the channel's data address is its CMS path.
        Intent intent = OldScreens.open(null, "Category_Movie", OldScreens.CMS + "channel/movie", null);
        final ActivityChannel channel = OldScreens.start(intent);
        OldScreens.waitFor(() -> OldScreens.texts(channel.getWindow().getDecorView()).contains("长河"));
        List<String> shown = OldScreens.texts(channel.getWindow().getDecorView());
        System.out.println("ActivityChannel shows " + shown);
        // 动作 and 喜剧 are tab names, while 晨曦 and 长河 are posters of the first tab.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("动作", "喜剧", "晨曦", "长河")));

        OldScreens.item(channel, "晨曦").performClick();
        Intent next = shadowOf(channel).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        // The detail address is the CMS base followed by the poster's own query, so the click
        // opens the Detail_Movie layout for id 1001.
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=1001", next.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void theHomesTabsAndBrandTilesOpenTheirChannelPages() throws Exception {
        OldScreens.init();
        // the home's tab bar names the tab to open (CHANNEL_TAB_ITEM); its index among the channel's children,
        // less the search and filter entries, is the tab
        Intent intent = new Intent().putExtra(IntentConstant.CHANNEL_TAB_ITEM.value(), "喜剧");
        // With CHANNEL_TAB_ITEM 喜剧, the page opens on that tab, and 春潮, a poster of that tab, must
        // appear.
        final ActivityChannel channel = OldScreens.start(OldScreens.open(null, "Category_Movie", OldScreens.CMS + "channel/movie", intent));
        OldScreens.waitFor(() -> OldScreens.texts(channel.getWindow().getDecorView()).contains("春潮"));
        assertTrue(OldScreens.texts(channel.getWindow().getDecorView()).toString() + channel.getCurrentFocus(), OldScreens.texts(channel.getWindow().getDecorView()).contains("春潮"));
        // Category_Movie is shown in FragmentBlockChannelNew.
        assertTrue(channel.getSupportFragmentManager().findFragmentById(cn.com.nornezo.main.R.id.fragment) instanceof FragmentBlockChannelNew);

        // a brand tile of the recommend header hands its title as PROGRAM_INFO: the older channel page
        intent = new Intent().putExtra(IntentConstant.PROGRAM_INFO.value(), "电影");
        final ActivityChannel older = OldScreens.start(OldScreens.open(null, "Movie_List", OldScreens.CMS + "channel/movie", intent));
        OldScreens.waitFor(() -> OldScreens.texts(older.getWindow().getDecorView()).contains("长河"));
        assertTrue(OldScreens.texts(older.getWindow().getDecorView()).contains("长河"));
        // Movie_List with PROGRAM_INFO is shown in the older FragmentBlockChannel, on the same
        // channel data.
        assertTrue(older.getSupportFragmentManager().findFragmentById(cn.com.nornezo.main.R.id.fragment) instanceof FragmentBlockChannel);

        // the home's shopping tab (Home_Shop) opens its channel address in the shopping channel page
        final ActivityChannelShop shop = OldScreens.start(new Intent(channel, ActivityChannelShop.class)
                .putExtra(IntentConstant.DATAURI.value(), OldScreens.CMS + "channel/movie"));
        OldScreens.waitFor(() -> OldScreens.texts(shop.getWindow().getDecorView()).contains("长河"));
        assertTrue(OldScreens.texts(shop.getWindow().getDecorView()).contains("长河"));
    }

    @Test
    public void aChannelWhoseDataCannotBeHadOffersToLeave() throws Exception {
        OldScreens.init();
        final ActivityChannel channel = OldScreens.start(OldScreens.open(null, "Category_Movie", OldScreens.CMS + "channel/none", null));
        // With no data, the page shows a dialog and nothing else; the wait ends once any dialog
        // has been shown.
        OldScreens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK on its first button, 退出
        dialog.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_CENTER, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        // The centre key presses the focused first button, which must finish the channel activity.
        assertTrue(channel.isFinishing());
    }

    @Test
    public void aTabsPageIsLaidOutByItsLayout() throws Exception {
        OldScreens.init();
        // the older channel page: a news list is one a row
        Intent intent = new Intent().putExtra(IntentConstant.PROGRAM_INFO.value(), "资讯");
        final ActivityChannel older = OldScreens.start(OldScreens.open(null, "Category_News", OldScreens.CMS + "channel/news", intent));
        OldScreens.waitFor(() -> OldScreens.texts(older.getWindow().getDecorView()).contains("长河"));
        // In the older page the news list puts one item in a row.
        assertEquals(1, spanOf(OldScreens.item(older, "长河")));
        // beside the left column: a news list has the posters' five a row, short videos four
        final ActivityChannel channel = OldScreens.start(OldScreens.open(null, "Category_News", OldScreens.CMS + "channel/news", null));
        OldScreens.waitFor(() -> OldScreens.texts(channel.getWindow().getDecorView()).contains("长河"));
        // Without extras, the same news channel puts five posters in a row.
        assertEquals(5, spanOf(OldScreens.item(channel, "长河")));
        intent = new Intent().putExtra(IntentConstant.CHANNEL_TAB_ITEM.value(), "短片");
        final ActivityChannel shorts = OldScreens.start(OldScreens.open(null, "Category_News", OldScreens.CMS + "channel/news", intent));
        OldScreens.waitFor(() -> OldScreens.texts(shorts.getWindow().getDecorView()).contains("春潮"));
        // The short-video tab 短片 puts four posters in a row.
        assertEquals(4, spanOf(OldScreens.item(shorts, "春潮")));
    }

    @Test
    public void aShortVideoPageKeepsFourARowWhenTheSystemRecreatesIt() {
        // a host that keeps the pages the system restores after a configuration change or a process restore
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle bundle = new Bundle();
        // The layout key names the short-video list, and FragmentFactory.buildFragment builds the
        // page from it.
        bundle.putString("layout", FragmentFactory.SHORT_VIDEO_LIST);
        // Emptying the factory's cache makes buildFragment create a new fragment, not hand back
        // one from an earlier test.
        FragmentFactory.clearCache();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentFactory.buildFragment(bundle), "page").commitNow();
        // recreate destroys the activity and restores its fragments from saved state, so the tag
        // lookup below finds the restored page and not the one that was added.
        host.recreate();
        FragmentChannelMovieHomeNew page = (FragmentChannelMovieHomeNew) host.get().getSupportFragmentManager().findFragmentByTag("page");
        assertEquals(4, page.layoutManager.getSpanCount());
    }

    private static int spanOf(View item) {
        // The item's parent must be a RecyclerView whose layout manager is a GridLayoutManager;
        // any other parent makes these casts throw.
        return ((android.support.v7.widget.GridLayoutManager) ((android.support.v7.widget.RecyclerView) item.getParent()).getLayoutManager()).getSpanCount();
    }
}
