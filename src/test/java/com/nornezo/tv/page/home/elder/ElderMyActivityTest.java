/*
 * Covers two rows of the Home_User screen. One history entry is saved before the screen opens, so
 * the history row lists it after its fixed "all history" entry. Clicking that entry must start its
 * detail with the saved detailUrl. The test then writes a file into the cache folder. Clicking the
 * clear-cache button must empty the folder and raise a toast that states the freed size.
 */
package com.nornezo.tv.page.home.elder;

import com.nornezo.tv.page.home.RouteScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBHistory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The 960×540 landscape qualifiers give the list a TV-sized layout, so rows 0 and 2 can be
 * scrolled to and laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land")
@Category(TvAppTest.class)
public class ElderMyActivityTest {

    private static final String DATA_URI = "http://127.0.0.1:18080/cms/tab/elder-all";

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** A view of the given row of the Home_User list, scrolled into sight. */
    private static View rowView(ElderMyActivity my, int row, int id) {
        RecyclerView list = my.mRecyclerView;
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder.itemView.findViewById(id);
    }

    /**
     * Home_User's rows: the history row lists the saved history after its "all history" entry and a program of it
     * opens its detail; the clear-cache button empties the app's cache folder and says so.
     */
    @Test
    public void historyOpensItsProgramAndClearCacheEmptiesTheCache() throws Exception {
        // The history is saved before open, so the screen reads it when it first loads.
        DBHistory history = new DBHistory();
        history.programId = "e1-0";
        history.programName = "京剧";
        history.layoutCode = "Detail_Movie";
        history.detailUrl = "http://127.0.0.1:18080/cms/detail/e1-0";
        RecordStore.getInstance().saveHistory(history);
        ElderMyActivity my = RouteScreens.open("Home_User", DATA_URI, null);
        RecyclerView row = (RecyclerView) rowView(my, 0, R.id.his_rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Two items: the "all history" entry at position 0 and the saved program at position 1.
        assertEquals(2, row.getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        // The started detail carries the history's detailUrl unchanged as its dataUri.
        assertEquals("http://127.0.0.1:18080/cms/detail/e1-0", next.getStringExtra("dataUri"));

        // Writes 2048 zero bytes, so the folder holds at least 2 kB. The toast pattern needs a
        // size that starts with a non-zero digit before "kB".
        File cached = new File(my.getCacheDir(), "poster.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // Row 2 holds the function buttons, and function_04 is clear-cache.
        rowView(my, 2, R.id.function_04).performClick();
        assertFalse(cached.exists());
        // Checking for no entries at all shows the whole cache folder was emptied, not only the
        // file written here.
        assertEquals(0, my.getCacheDir().list().length);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("已清除缓存 [1-9].* kB"));
    }
}
