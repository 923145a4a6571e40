/*
 * Tests the records activity in a 960x540dp landscape configuration. Each test first calls
 * OldScreens.database(), then writes favourites, history or subscriptions either through the
 * model's insertOrUpdate or through FavAndHisModule. It then opens the page by its page name
 * through OldScreens.open and start. The page fills its lists asynchronously, so every check on
 * shown text first polls with OldScreens.waitFor. Clicks are checked through the next activity
 * Robolectric recorded as started, and deletes through the module's reads of the database.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.db.model.DBSpecial;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.module.FavAndHisModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The records page (Wasu_Favorite, Wasu_History): the database's favourites and history by age; open, delete, clear. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityFavAndHistoryTest {

    /**
     * One day in milliseconds, 86,400,000. The L suffix keeps products such as 10 * DAY in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** A favourite as the detail page saves it. */
    private static void favorite(int id, String name, long time, int showType) throws Exception {
        DBProgramFavorite favorite = new DBProgramFavorite();
        favorite.programId = id;
        favorite.programName = name;
        // The detail URL is built from the id. The first test asserts that this exact string comes
        // back as the DATAURI extra of the started detail.
        favorite.detailUrl = OldScreens.CMS + "@s=1000&p=wDetail&id=" + id;
        favorite.showType = showType;
        // The save time sets which age group the row falls into, as a timestamp in milliseconds.
        favorite.savefavoritetime = time;
        favorite.insertOrUpdate();
    }

    @Test
    public void theFavouritesShowByAgeAndOpenTheirDetail() throws Exception {
        OldScreens.init();
        OldScreens.database();
        // One favourite is saved now and the other ten days earlier, so they land under different
        // age headings. Their showTypes, 1 and 4, decide which detail screen each one opens.
        favorite(1001, "晨曦", System.currentTimeMillis(), 1);
        favorite(1003, "春潮", System.currentTimeMillis() - 10 * DAY, 4);
        final ActivityFavAndHistory page = OldScreens.start(OldScreens.open(null, "Wasu_Favorite", null, null));
        // The list is loaded off the main thread, so the test waits until the newest favourite's
        // name appears before reading the texts.
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("晨曦"));
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        // The shown texts are printed to help when the assertion below fails.
        System.out.println("ActivityFavAndHistory shows " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("收藏", "今天", "晨曦", "更早", "春潮")));

        OldScreens.item(page, "晨曦").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), detail.getComponent().getClassName());
        // The DATAURI extra has to equal the detailUrl that favorite() stored.
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=1001", detail.getStringExtra(IntentConstant.DATAURI.value()));
        // a paid film's favourite (showType 4) opens the paid film's detail
        OldScreens.item(page, "春潮").performClick();
        assertEquals(AcitivityQqbDetail.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryShowsWhatWasWatchedAndClearingEmptiesTheDatabase() throws Exception {
        OldScreens.init();
        OldScreens.database();
        DBProgramHistory history = new DBProgramHistory();
        history.programId = 2001;
        history.programName = "归帆";
        history.detailUrl = OldScreens.CMS + "@s=1000&p=wDetail&id=2001";
        history.showType = DBProgramHistory.SHOW_TYPE_NEWS;
        // The history is saved through the module rather than insertOrUpdate, and without a save
        // time.
        FavAndHisModule.getInstance().saveHistory(history);
        final ActivityFavAndHistory page = OldScreens.start(OldScreens.open(null, "Wasu_History", null, null));
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("归帆"));
        assertTrue(OldScreens.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("历史", "今天", "归帆")));
        // the day's row spans the list, so its programs are laid out
        android.view.View list = page.findViewById(R.id.layoutBody);
        // The row's width must match its parent's, and the item must be wider than 28 px. The
        // message prints both widths when this fails.
        assertTrue(list.getWidth() + " of " + ((android.view.View) list.getParent()).getWidth(),
                list.getWidth() == ((android.view.View) list.getParent()).getWidth() && OldScreens.item(page, "归帆").getWidth() > 28);
        // its picture shows a plain placeholder until the image comes
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) ((android.view.ViewGroup) OldScreens.find(page.getWindow().getDecorView(), "归帆").getParent()).getChildAt(0)).getHierarchy().hasPlaceholderImage());
        // a short video's record (type 0) plays again in the player
        OldScreens.item(page, "归帆").performClick();
        assertEquals(ActivityPlayer.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Delete-all opens a confirmation dialog, and its positive button confirms.
        page.findViewById(R.id.del_all_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Clearing finishes asynchronously, so the test polls until the module reads no first
        // history.
        OldScreens.waitFor(() -> FavAndHisModule.getInstance().readFirstHistory() == null);
        assertEquals(null, FavAndHisModule.getInstance().readFirstHistory());
    }

    @Test
    public void aFavouritesDeleteButtonTakesItOutOfTheDatabaseAndTheRow() throws Exception {
        OldScreens.init();
        OldScreens.database();
        favorite(1001, "晨曦", System.currentTimeMillis(), 1);
        favorite(1002, "长河", System.currentTimeMillis() - 1000, 1);
        final ActivityFavAndHistory page = OldScreens.start(OldScreens.open(null, "Wasu_Favorite", null, null));
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("晨曦"));   // the newest first
        View item = OldScreens.item(page, "晨曦");
        // The item is focused first, and only then is its delete view checked for visibility.
        item.requestFocus();
        View delete = item.findViewById(R.id.del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.requestFocus();
        delete.performClick();
        OldScreens.waitFor(() -> !OldScreens.texts(page.getWindow().getDecorView()).contains("晨曦"));
        // After the delete, only the older favourite is left in the database.
        assertEquals(1, FavAndHisModule.getInstance().readFavorite().size());
        assertEquals("长河", FavAndHisModule.getInstance().readFavorite().get(0).programName);
        // the focus stays in the row (it went to the first tab, whose page shows the login hint instead): 长河 shows,
        // its picture beside the tabs on the screen
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // One second of looper time is idled before this check, so the refocus and rebuild have
        // run.
        assertTrue(OldScreens.texts(page.getWindow().getDecorView()).toString(), OldScreens.texts(page.getWindow().getDecorView()).contains("长河"));
        android.graphics.Rect tabs = new android.graphics.Rect(), picture = new android.graphics.Rect();
        page.findViewById(R.id.favhisgroup).getGlobalVisibleRect(tabs);
        OldScreens.item(page, "长河").findViewById(R.id.pic).getGlobalVisibleRect(picture);
        // The picture must start at or right of the tabs' right edge and measure at least 100x100.
        // Its right edge must be within 960, the width given in the @Config qualifiers.
        assertTrue(tabs + " " + picture, picture.left >= tabs.right && picture.width() >= 100 && picture.height() >= 100 && picture.right <= 960);
    }

    @Test
    public void aSubscriptionRowEmptiedByDeletesLeavesTheOtherRowsTitleFollowingItsFocus() throws Exception {
        OldScreens.init();
        OldScreens.database();
        // Each record is an id, a name and a save time: one now and one ten days earlier. The
        // casts below unbox them back from the Object array.
        for (Object[] record : new Object[][]{{41, "江南", System.currentTimeMillis()}, {42, "丝路", System.currentTimeMillis() - 10 * DAY}}) {
            DBSpecial special = new DBSpecial();
            special.specialId = (Integer) record[0];
            special.specialName = (String) record[1];
            special.specialLayout = "Detail_ShortVideo";
            special.saveSpecialtime = (Long) record[2];
            FavAndHisModule.getInstance().saveSpecial(special);
        }
        final ActivityFavAndHistory page = OldScreens.start(OldScreens.open(null, "Wasu_Favorite", null, null));
        // The subscription tab is focused before the load so that its page is the one filled.
        page.findViewById(R.id.tvSpecial).requestFocus();
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("丝路"));
        // the earlier row's only subscription is deleted: the page is built again with today's row alone
        OldScreens.item(page, "丝路").requestFocus();
        OldScreens.item(page, "丝路").findViewById(R.id.del).performClick();
        OldScreens.waitFor(() -> !OldScreens.texts(page.getWindow().getDecorView()).contains("丝路"));
        // Focusing the remaining item updates the row title, which must then read exactly as
        // asserted below.
        OldScreens.item(page, "江南").requestFocus();
        List<String> shown = OldScreens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("今天 1|1") && !shown.contains("丝路"));
    }

    @Test
    public void aListArrivingAfterThePageIsClosedIsDropped() throws Exception {
        OldScreens.init();
        OldScreens.database();
        org.robolectric.android.controller.ActivityController<ActivityFavAndHistory> controller =
                org.robolectric.Robolectric.buildActivity(ActivityFavAndHistory.class, OldScreens.open(null, "Wasu_Favorite", null, null)).setup();
        final ActivityFavAndHistory page = controller.get();
        page.findViewById(R.id.tvHistory).requestFocus();
        // The focus moves through the history tab to the subscription tab. The test then waits for
        // the empty-subscription text, so the loads have run once.
        page.findViewById(R.id.tvSpecial).requestFocus();
        OldScreens.waitFor(() -> OldScreens.texts(page.getWindow().getDecorView()).contains("您还没有订阅记录，快去添加吧！"));
        // the user leaves the page; the loads started at the last resume answer afterwards
        controller.pause().stop().destroy();
        // Both loaders are run directly on the test thread after destroy, and an empty list is
        // posted to the history fragment's handler as message 0. This plays each late answer
        // against fragments that are gone.
        new SpecialDataLoader(page.specialFragment).run();
        new FavoriteDataLoader(page.favoriteFragment).run();
        page.historyFragment.handler.obtainMessage(0, new java.util.ArrayList<FragmentFavAndHisBase.RowGroup>()).sendToTarget();
        // The posted message only runs when the main looper is idled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The test passes if none of the three fragments is added and handling the late answers
        // threw nothing.
        assertTrue(!page.specialFragment.isAdded() && !page.favoriteFragment.isAdded() && !page.historyFragment.isAdded());
    }

    @Test
    public void aProgramWatchedAgainKeepsOneHistoryRowAtTheTop() throws Exception {
        // OldScreens.init() is not called here because only the module and database are used, with
        // no screen.
        OldScreens.database();
        // 2001 is saved twice, with 2002 in between.
        for (int id : new int[]{2001, 2002, 2001}) {
            DBProgramHistory history = new DBProgramHistory();
            history.programId = id;
            history.programName = "p" + id;
            FavAndHisModule.getInstance().saveHistory(history);
            // The short sleep spaces the saves so that ordering by savehistorytime has no ties.
            Thread.sleep(5);
        }
        // The latest save of 2001 comes back first.
        assertEquals(2001, FavAndHisModule.getInstance().readFirstHistory().programId);
        // There are two rows, not three, so the repeat save kept a single row for 2001.
        assertEquals(2, com.nornezo.module.db.DBManage.queryAndOrder(DBProgramHistory.class, "savehistorytime", false).size());
    }
}
