/*
 * Checks that the Favorite_Child route opens KidsFavActivity. The page must list only the
 * favourites of product type 1 from the RecordStore singleton and show their total in the count
 * label. The store is seeded before the activity is built, so the records are in place when the
 * page loads.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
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
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class KidsFavActivityTest {

    /** TVApp's start talks to the loopback stand-ins. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Favorite_Child lists only the children's favourites (product type 1) and counts them. */
    @Test
    public void childFavoriteRouteListsOnlyTheChildrensFavorites() {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(KidsFavActivity.class, table.get("Favorite_Child"));

        RecordStore store = RecordStore.getInstance();
        // RecordStore is shared across the process, so it is cleared first. This way the counts
        // below depend only on the three records saved here.
        store.clearFavorite();
        store.saveFavorite(favorite("k1", 1, 100L));
        store.saveFavorite(favorite("k2", 1, 200L));
        // Of the three records, k1 and k2 have product type 1 and a1 has type 2. So the grid must
        // hold 2 items and the label must carry the number 2.
        store.saveFavorite(favorite("a1", 2, 300L));

        KidsFavActivity screen = Robolectric.buildActivity(KidsFavActivity.class).setup().get();
        // One drain of the main looper lets the posted list work run before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = screen.findViewById(R.id.recy_his);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("共2部", ((TextView) screen.findViewById(R.id.tvTopNum)).getText().toString());
    }

    /**
     * Builds a favourite with the id, a name made from the fixed prefix plus the id, the product
     * type and the save time. Every other field keeps its default.
     */
    private static DBFavorite favorite(String programId, int productType, long savefavoritetime) {
        DBFavorite favorite = new DBFavorite();
        favorite.programId = programId;
        favorite.programName = "节目" + programId;
        favorite.productType = productType;
        favorite.savefavoritetime = savefavoritetime;
        return favorite;
    }
}
