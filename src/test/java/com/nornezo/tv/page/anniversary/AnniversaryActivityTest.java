/*
 * Checks that the route name Subject_70thAnniversary maps to AnniversaryActivity in AppRouteTable.
 * It then opens that activity with a dataUri on the local StubServer and waits for its
 * RecyclerView to fill. The server runs for the whole class.
 */
package com.nornezo.tv.page.anniversary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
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
public class AnniversaryActivityTest {

    /** TVApp's start and the page's data come from the loopback stand-in. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Subject_70thAnniversary fetches its dataUri and shows one row per block of the answer. */
    @Test
    public void anniversaryRouteShowsTheBlocksOfItsData() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        // handle fills the given map with route names and the activity classes they open.
        new AppRouteTable().handle(table);
        assertEquals(AnniversaryActivity.class, table.get("Subject_70thAnniversary"));

        // The page reads its data address from the dataUri extra.
        Intent intent = new Intent().putExtra("dataUri", StubServer.url() + "/cms/subject/anniversary70");
        AnniversaryActivity screen = Robolectric.buildActivity(AnniversaryActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Runs up to 100 rounds of 50 ms. The fetch completes off the main thread, and its result
        // reaches the list only when the main looper is idled.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four rows, one for each block in the server's anniversary70 answer.
        assertEquals(4, rows.getAdapter().getItemCount());
    }
}
