/*
 * Checks the History_Child route on a 960 by 540 dp landscape screen. KidsHisActivity must show
 * only the history records of product type 1 from RecordStore and lay out the title, count and
 * posters without overlap. Its delete button opens a dialog whose confirm button removes those
 * records from both the store and the page. The test seeds the store, builds the activity,
 * measures views, then drives the delete through the dialog.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBHistory;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class KidsHisActivityTest {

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
     * History_Child lists only the children's records (product type 1) and counts them: the title and count above
     * the grid, each card a poster with a size on the screen; its delete empties the page as the store.
     */
    @Test
    public void childHistoryRouteListsOnlyTheChildrensRecords() {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(KidsHisActivity.class, table.get("History_Child"));

        RecordStore store = RecordStore.getInstance();
        // The store is a process-wide singleton, so clearing history first keeps records from
        // other tests out of the counts.
        store.clearHistory();
        store.saveHistory(history("k1", 1, 100L));
        store.saveHistory(history("k2", 1, 200L));
        // Two of the three records are type 1 (k1 and k2) and one is type 2 (a1), so the page must
        // show 2.
        store.saveHistory(history("a1", 2, 300L));

        KidsHisActivity screen = Robolectric.buildActivity(KidsHisActivity.class).setup().get();
        // One drain of the main looper lets posted list and layout work finish before the views
        // are measured.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = screen.findViewById(R.id.recy_his);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("共2部", ((TextView) screen.findViewById(R.id.tvTopNum)).getText().toString());
        android.graphics.Rect title = new android.graphics.Rect(), count = new android.graphics.Rect(), poster = new android.graphics.Rect();
        screen.findViewById(R.id.tvTopTitle).getGlobalVisibleRect(title);
        screen.findViewById(R.id.tvTopNum).getGlobalVisibleRect(count);
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivPoster).getGlobalVisibleRect(poster);
        // The title and count must both be visible and must not touch. The second card's poster
        // must be at least 100 wide, sit below the title and stay inside the 960 dp width.
        assertTrue(title + " " + count + " " + poster, !title.isEmpty() && !count.isEmpty() && !android.graphics.Rect.intersects(title, count)
                && poster.width() >= 100 && poster.top >= title.bottom && poster.right <= 960);

        screen.findViewById(R.id.llDel).performClick();
        // getLatestDialog returns the dialog that the delete click just showed, and its delBtn
        // confirms the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the type 1 records are gone, so the full history still holds a1. The page shows a
        // count of 0, hides the grid and shows the empty tip.
        assertTrue(store.getHistoryListByType(1).isEmpty());
        assertEquals(1, store.getHistoryList().size());
        assertEquals("共0部", ((TextView) screen.findViewById(R.id.tvTopNum)).getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoTips).getVisibility());
    }

    /**
     * Builds a history record with the id, a name made from the prefix plus the id, the product
     * type and the save time.
     */
    private static DBHistory history(String programId, int productType, long savehistorytime) {
        DBHistory history = new DBHistory();
        history.programId = programId;
        history.programName = "节目" + programId;
        history.productType = productType;
        history.savehistorytime = savehistorytime;
        return history;
    }
}
