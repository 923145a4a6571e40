/*
 * Opens each children's screen through OldScreens with a layout code and a stub-server address,
 * and waits until its list or grid holds the expected children. Each test checks a shown name and,
 * where an item is clicked, the screen and DATAURI of the intent it records. The favourites test
 * also opens the app's database, stores four favourites at chosen ages, and checks the grouping,
 * the focus titles and the delete-all path. The songs test seeds the saved id first. Every test
 * calls OldScreens.init before opening.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.widget.ListScrollView;
import com.nornezo.module.db.DBManage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The children's screens as the children's home and the CMS stand-in's data open them: a cartoon's star page, the
 * brand area, a cartoon's seasons, the songs, the "all like" rows, the children's favourites (grouped by when they were kept, and deleted all) and the game video collection.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ChildrenScreensTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to age the stored
     * favourites.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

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
    public void aCartoonOfTheHomeOpensItsStarPageWhoseSeasonOpensTheChildrenDetail() throws Exception {
        OldScreens.init();
        // the children's home opens a cartoon whose layout IntentMap does not name with the star page
        ActivityCartoonStar star = OldScreens.start(OldScreens.open(null, "Cartoon_Star", StubServer.url() + "/cms/kids/star", null, ActivityCartoonStar.class));
        RecyclerView list = star.findViewById(R.id.rv_cartoon_star);
        // Two children means both seasons are bound; the second one is read and clicked.
        OldScreens.waitFor(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("小熊 第二季", ((TextView) second.findViewById(R.id.tv_cartoon_star_set_name)).getText().toString());

        second.performClick();
        // The click is only recorded, so the intent is read back from the star page's shadow.
        Intent detail = shadowOf(star).getNextStartedActivity();
        assertEquals(ActivityChildrenDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(StubServer.url() + "/cms/kids/bear2", detail.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void theBrandAreaShowsTheBrandsAndOpensABrandsCartoons() throws Exception {
        OldScreens.init();
        ActivityBrandArea brands = OldScreens.start(OldScreens.open(null, "Children_Brand", StubServer.url() + "/cms/kids/brands", null));
        RecyclerView grid = brands.findViewById(R.id.child_brand_area_grid);
        OldScreens.waitFor(() -> grid.getChildCount() == 2);
        // The second brand cell must show 小兔, and its click opens that brand's cartoon address.
        assertEquals("小兔", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_brandarea_name)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent cartoon = shadowOf(brands).getNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), cartoon.getComponent().getClassName());
        assertEquals(StubServer.url() + "/cms/kids/rabbit", cartoon.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void aCartoonShowsItsSeasonsAndTheFirstSeasonsEpisodes() throws Exception {
        OldScreens.init();
        ActivityCartoon cartoon = OldScreens.start(OldScreens.open(null, "Children_Cartoon", StubServer.url() + "/cms/kids/rabbit", null));
        RecyclerView tabs = cartoon.findViewById(R.id.cartoon_tab);
        RecyclerView grid = cartoon.findViewById(R.id.cartoon_grid);
        OldScreens.waitFor(() -> grid.getChildCount() == 2);
        // The season tabs are counted on the adapter, the episodes through the grid's laid-out
        // children.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("小兔 第2集", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_cat_item_name)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent detail = shadowOf(cartoon).getNextStartedActivity();
        assertEquals(ActivityChildrenDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(StubServer.url() + "/cms/kids/rabbit-2", detail.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void allLikeShowsItsThreeRowsAndOpensAProgramAndTheFavourites() throws Exception {
        OldScreens.init();
        ActivityChildrenAllLike allLike = OldScreens.start(OldScreens.open(null, "Children_AllLike", StubServer.url() + "/cms/kids/alllike", null));
        ViewGroup row3 = allLike.findViewById(R.id.row3);
        // Only row3 is waited for; row1 is read after it without a wait of its own.
        OldScreens.waitFor(() -> row3.getChildCount() == 1);
        assertEquals("小熊", ((TextView) ((ViewGroup) allLike.findViewById(R.id.row1)).getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("小猫", ((TextView) row3.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The click goes to the picture view inside the row item, not to the item itself.
        row3.getChildAt(0).findViewById(R.id.pic).performClick();
        Intent detail = shadowOf(allLike).getNextStartedActivity();
        assertEquals(ActivityChildrenDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(StubServer.url() + "/cms/kids/cat", detail.getStringExtra(IntentConstant.DATAURI.value()));
        // The favourites entry's intent is read after the detail intent above has been taken off
        // the shadow's queue.
        allLike.findViewById(R.id.fav).performClick();
        assertEquals(ActivityChildrenFav.class.getName(), shadowOf(allLike).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSongsPlayTheLastSongWhosePriceMarksItPaid() throws Exception {
        OldScreens.init();
        // The saveId preference gets id 3002 before the screen opens, and commit stores it at
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveId", 0).edit().putString("id", "3002").commit();
        ActivityChildrenSong songs = OldScreens.start(OldScreens.open(null, "Children_Song", StubServer.url() + "/cms/kids/songlist", null));
        RecyclerView list = songs.findViewById(R.id.tab_recyclerview);
        // the billing stand-in answers unpaid: the song is a paid one
        OldScreens.waitFor(() -> list.getChildCount() == 2 && feeBackground(list.getChildAt(1)) == R.drawable.selector_children_song_tab_fee_button);
        assertEquals("数鸭子", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        // The name view's background must come from the fee selector drawable; feeBackground
        // returns 0 when there is none.
        assertEquals(R.drawable.selector_children_song_tab_fee_button, feeBackground(list.getChildAt(1)));
    }

    @Test
    public void theFavouritesAreGroupedByTodayTheLastWeekAndEarlier() throws Exception {
        OldScreens.init();
        // the database as the app's start opens it
        DBManage.init(RuntimeEnvironment.getApplication(), 4, "wasusdk.db",
                new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new DbUpdateListener());
        // One time base for all four entries: 0, 3, 30 and 40 days back give one favourite today,
        // one within seven days and two earlier.
        long now = System.currentTimeMillis();
        keep(1, "小熊", now);
        keep(2, "小兔", now - 3 * DAY);
        keep(3, "小猫", now - 30 * DAY);
        keep(4, "小狗", now - 40 * DAY);

        ActivityChildrenFav favourites = OldScreens.start(OldScreens.open(null, "Children_Fav", "", null));
        ListScrollView rows = favourites.findViewById(R.id.fav_content_view);
        // The third group's view existing means all three groups are laid out.
        OldScreens.waitFor(() -> ((ViewGroup) rows.findViewById(R.id.layoutBody)).getChildAt(2) != null);
        assertEquals("今天", title(rows, 0));
        assertEquals("7天内", title(rows, 1));
        assertEquals("更早", title(rows, 2));
        // The earlier group holds the 30- and 40-day entries, so its row's adapter has 2 items.
        assertEquals(2, ((RecyclerView) rows.getItemByIndex(2).findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // focus moves from today's row to the last week's: the first title turns back to its plain text
        focus(rows.getItemByIndex(0).findViewById(R.id.content_layout));
        // Only onFocusChange with true is called, once for each row and in that order.
        focus(rows.getItemByIndex(1).findViewById(R.id.content_layout));
        assertEquals("今天", title(rows, 0));
        assertEquals("7天内 1|1", title(rows, 1));

        // delete all, confirmed: the page is empty, and so is the store
        favourites.findViewById(R.id.del_all_tv).performClick();
        // The confirmation dialog is the latest one shown; its positive button confirms the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tx_no_content).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        // The module is read back to check the stored favourites, not only the page.
        assertTrue(ChildFavModule.getInstance().readFavorite().isEmpty());
    }

    @Test
    public void theGameVideoCollectionShowsItsGrid() throws Exception {
        OldScreens.init();
        // This screen is opened with no data address.
        ActivityGameVideoCollection collection = OldScreens.start(OldScreens.open(null, "Game_Video_Collection", null, null));
        RecyclerView grid = collection.findViewById(R.id.gRecyclerView);
        OldScreens.waitFor(() -> grid.getChildCount() > 1);
        // the header, then the cells
        assertEquals(81, grid.getAdapter().getItemCount());
        // Child 0 is the header, so child 1 is the first cell, labelled 位置0.
        assertEquals("位置0", ((TextView) grid.getChildAt(1).findViewById(R.id.ttvv)).getText().toString());
    }

    /** A favourite kept at that time (the database as the days left it). */
    private static void keep(int id, String name, long time) throws Exception {
        DBProgramChildFavorite favorite = new DBProgramChildFavorite();
        favorite.programId = id;
        favorite.programName = name;
        // The detail address is built from the id: for example, id 2 gives the stub server's
        // /cms/kids/2.
        favorite.detailUrl = StubServer.url() + "/cms/kids/" + id;
        // The kept time is the value the grouping is checked against in the favourites test.
        favorite.savefavoritetime = time;
        // keep is called only after DBManage.init in the favourites test.
        favorite.insertOrUpdate();
    }

    /** The item gets the focus, as the remote's keys give it. */
    private static void focus(View item) {
        // The listener is called directly with true, as in ActivityUserCenterTest; no real focus
        // request is made.
        item.getOnFocusChangeListener().onFocusChange(item, true);
    }

    private static int feeBackground(View item) {
        View name = item.findViewById(R.id.name_tv);
        // Returns the drawable resource the background was created from, or 0 when the view has no
        // background. Resource ids are never 0, so 0 never equals a real drawable.
        return name.getBackground() == null ? 0 : shadowOf(name.getBackground()).getCreatedFromResId();
    }

    private static String title(ListScrollView rows, int row) {
        // The row index is the group's position from the top: in the favourites test, 0 is today,
        // 1 the last week and 2 earlier.
        return ((TextView) rows.getItemByIndex(row).findViewById(R.id.tv_title)).getText().toString();
    }
}
