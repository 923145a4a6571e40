/*
 * Checks that UserRecordActivity shows the records of the tab named by its layoutCode extra:
 * History_norm, Favorite_norm, User_Order or User_Subscri. The test seeds RecordStore, then builds
 * a fresh activity per code through shownRecords on a 960 by 540 dp landscape screen. shownRecords
 * checks the layout and returns the number of grid items.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.model.DBOrderStar;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class UserRecordActivityTest {

    /** TVApp's start talks to the loopback stand-ins. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * Each route opens its tab of RecordStore's records: watched, kept, booked programmes and subscribed stars; the
     * tabs lie one under another, the cards with their posters beside them on the screen.
     */
    @Test
    public void recordRoutesListTheirStoredRecords() {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        // Only History_norm is looked up in the route table; the other codes reach the same
        // activity through the layoutCode extra alone.
        assertEquals(UserRecordActivity.class, table.get("History_norm"));

        RecordStore store = RecordStore.getInstance();
        // The store is shared process-wide, so history and favourites are cleared before seeding
        // two watched records and one kept record.
        store.clearHistory();
        store.clearFavorite();
        store.saveHistory(history("p1", 100L));
        store.saveHistory(history("p2", 200L));
        // This favourite sets no product type or save time, and the Favorite_norm tab must still
        // list it as its one record.
        DBFavorite favorite = new DBFavorite();
        favorite.programId = "p3";
        favorite.programName = "收藏的节目";
        store.saveFavorite(favorite);

        assertEquals(2, shownRecords("History_norm"));
        assertEquals(1, shownRecords("Favorite_norm"));

        // User_Order lists the booked programmes, User_Subscri the subscribed stars.
        store.clearOrderProgram();
        store.clearOrderStar();
        DBOrderProgram booked = new DBOrderProgram();
        booked.programId = "p4";
        booked.programName = "预约的节目";
        store.saveOrderProgram(booked);
        // Three stars are saved, so User_Subscri must show 3 items, against the 1 booked programme
        // shown by User_Order.
        for (String starId : new String[]{"s1", "s2", "s3"}) {
            DBOrderStar star = new DBOrderStar();
            star.starId = starId;
            star.starName = "明星" + starId;
            store.saveOrderStar(star);
        }
        assertEquals(1, shownRecords("User_Order"));
        assertEquals(3, shownRecords("User_Subscri"));
    }

    /**
     * Builds the activity with the given layoutCode and drains the main looper once so the list is
     * filled. It then measures the tab labels and the first card before returning the adapter's
     * count.
     */
    private static int shownRecords(String layoutCode) {
        Intent intent = new Intent().putExtra("layoutCode", layoutCode);
        UserRecordActivity screen = Robolectric.buildActivity(UserRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.recy_his);
        Rect history = onScreen(screen.findViewById(R.id.tvHistory)), favorite = onScreen(screen.findViewById(R.id.tvFavorite));
        // With an empty grid, the grid itself is measured in place of a card, so the size checks
        // still run.
        Rect star = onScreen(screen.findViewById(R.id.tvOrderStar)), card = onScreen(grid.getChildCount() > 0 ? grid.getChildAt(0) : grid);
        // The tabs must be stacked, with history above favourite and the star tab ending within
        // the 540 dp height. The card must be at least 100 by 100, right of the history tab and
        // inside the 960 dp width.
        assertTrue(history + " " + favorite + " " + star + " " + card, history.width() > 40 && favorite.top >= history.bottom
                && star.bottom <= 540 && card.left >= history.right && card.width() >= 100 && card.height() >= 100 && card.right <= 960);
        return grid.getAdapter().getItemCount();
    }

    /**
     * Returns the view's visible area in window coordinates. A view with no visible part leaves
     * the new rectangle at all zeros, which fails the size checks.
     */
    private static Rect onScreen(android.view.View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Leaves the product type at its default, so the History_norm tab must list both records
     * without one.
     */
    private static DBHistory history(String programId, long savehistorytime) {
        DBHistory history = new DBHistory();
        history.programId = programId;
        history.programName = "节目" + programId;
        history.savehistorytime = savehistorytime;
        return history;
    }
}
