/*
 * Drives CatProtocol against the local StubServer with a page size of 2. The first fetch returns
 * two assets and reports the server's total of 3. nextPage then delivers a second result that
 * holds all three assets. Every answer the callback receives is appended to one shared list, with
 * null for a failed fetch. waitFor polls that list while idling the main looper, because the
 * callback is delivered there. fetchData must be called before nextPage, since nextPage continues
 * from the state the first fetch left in the protocol.
 */
package com.nornezo.cs.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.Model;
import com.nornezo.module.datafetch.DataFetchModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** A channel's list page by page (the shop video page's goods): the next page adds to the list, up to the server's total. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class CatProtocolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theNextPageAddsToTheList() throws Exception {
        // DataFetchModule is initialised with the application before any protocol fetch is issued.
        DataFetchModule.getInstance().init(RuntimeEnvironment.getApplication());
        final List<CatData> pages = new ArrayList<CatData>();
        CatProtocol protocol = new CatProtocol();
        // With two per page and a total of 3, one asset is left for the next page. A second result
        // of size 3 therefore shows the new page was added to the first rather than replacing it.
        protocol.withPageSize(2);
        protocol.fetchData(null, "http://127.0.0.1:18080/cms/old/shop/tea", new BaseListProtocol.DataFetchCallback() {
            @Override
            public void onResult(boolean ok, Model result) {
                // A failed fetch still adds an entry, so the count advances and waitFor returns.
                // The later get(...).getAssets() then fails on the null instead of the test
                // hanging.
                pages.add(ok ? (CatData) result : null);
            }
        });
        waitFor(pages, 1);
        assertEquals(2, pages.get(0).getAssets().size());
        assertEquals(3, protocol.getTotalSize());

        protocol.nextPage();
        waitFor(pages, 2);
        assertEquals(3, pages.get(1).getAssets().size());
        assertEquals("白茶", pages.get(1).getAssets().get(2).getTitle());
    }

    /**
     * Returns when count answers have arrived or when the polls run out, and never fails by
     * itself. A missing answer therefore surfaces at the caller's get or on a null.
     */
    private static void waitFor(List<?> answers, int count) throws InterruptedException {
        for (int i = 0; i < 1200 && answers.size() < count; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            Thread.sleep(25);
            // Idling the main looper between sleeps runs the callbacks posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
