/*
 * Checks AssetsListProtocol's paging against a stubbed favourites endpoint. The stub answers a
 * query holding "page=1&" with one asset and a total of 120, and any other query with code 500.
 * The protocol is tied to a headless fragment in a FragmentActivity, and its callback appends each
 * outcome to a list. waitFor drains the main looper until the expected number of outcomes has
 * arrived.
 */
package com.nornezo.tv.page.home.potocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class AssetsListProtocolTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        // page 1 of 120 favourites; the next page finds the server busy (code 500)
        StubServer.route("/cms/test/favourites", exchange -> StubServer.reply(exchange, 200, "application/json",
                (exchange.getRequestURI().getQuery().contains("page=1&")
                        ? "{\"code\":200,\"data\":{\"total\":120,\"assets\":[{}]}}"
                        : "{\"code\":500,\"message\":\"busy\"}").getBytes(StandardCharsets.UTF_8)));
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The personal tab's paging: a page the server refuses comes back as a failure and can be asked for again. */
    @Test
    public void aRefusedNextPageFailsAndCanBeAskedForAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new Fragment();
        // commitNow adds the fragment at once, before withFragment takes it.
        activity.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
        List<Boolean> results = new ArrayList<>();
        AssetsListProtocol protocol = new AssetsListProtocol();
        protocol.withFragment(tab).fetchData(StubServer.url() + "/cms/test/favourites?tvid=1",
                (ok, data, code) -> results.add(ok));
        waitFor(results, 1);
        // The next page's query no longer holds "page=1&", so the stub answers with code 500.
        protocol.nextPage();
        waitFor(results, 2);
        // true comes from the first page and false from the refused one.
        assertEquals(List.of(true, false), results);
        // After the failure the protocol is no longer fetching and its page number stays at 1, so
        // a later nextPage asks for the refused page again.
        assertFalse(protocol.isInFetch());
        assertEquals(1, protocol.getPageNo());
    }

    private static void waitFor(List<Boolean> results, int count) throws InterruptedException {
        // Runs up to 100 rounds of a looper drain plus a 50 ms sleep, about 5 s, and stops early
        // once count outcomes are in. On timeout the assertions report what is missing.
        for (int i = 0; i < 100 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
