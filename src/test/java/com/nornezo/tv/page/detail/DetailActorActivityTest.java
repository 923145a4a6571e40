package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.manage.RecordStore;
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
public class DetailActorActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Subject_Star loads the star (stubs/data/cms/star/star1), then its works; the button toggles the subscription. */
    @Test
    public void starRouteLoadsTheWorksAndTogglesTheSubscription() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        // handle fills the given map with route codes and their screen classes, so the lookup
        // below checks the mapping the table itself declares.
        new AppRouteTable().handle(table);
        assertEquals(DetailActorActivity.class, table.get("Subject_Star"));

        Intent intent = new Intent().putExtra("dataUri", "http://127.0.0.1:18080/cms/star/star1")
                .putExtra("layoutCode", "Subject_Star");
        DetailActorActivity screen = Robolectric.buildActivity(DetailActorActivity.class, intent).setup().get();
        // Polls up to 200 rounds of 50 ms (about 10 seconds), idling the main looper each round so
        // callbacks posted from the network replies can run and create the adapter; the loop ends
        // as soon as it exists.
        for (int i = 0; i < 200 && screen.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("works not loaded", screen.adapter);
        assertEquals("测试明星", screen.model.getStarName());
        // The stub star's works hold two items.
        assertEquals(2, screen.adapter.getItemCount());
        assertFalse(screen.model.getIsOrdered());

        // The toggle is synchronous: the model flag and the RecordStore entry under star id 701
        // change before performClick returns, with no looper idling in between, and a second click
        // undoes both.
        screen.mOrderTextView.performClick();
        assertTrue(screen.model.getIsOrdered());
        assertNotNull(RecordStore.getInstance().getOrderStarByStarId("701"));
        screen.mOrderTextView.performClick();
        assertFalse(screen.model.getIsOrdered());
        assertNull(RecordStore.getInstance().getOrderStarByStarId("701"));
    }
}
