/*
 * Checks that a search star card already attached to a shown activity starts fetching a new poster
 * when its poster address is set, judged by the requests the local stub server records, which runs
 * once for the whole class.
 */
package com.nornezo.tv.page.search.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchStarCardViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** A card rebound in place (already attached) loads the new star's poster. */
    @Test
    public void anAttachedCardLoadsANewPoster() throws Exception {
        // Only create() runs here, so the card becomes the content before start, resume and
        // visible attach it to a shown window.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        SearchStarCardView card = new SearchStarCardView(controller.get());
        controller.get().setContentView(card, new ViewGroup.LayoutParams(200, 260));
        controller.start().resume().visible();
        // Draining the main looper first makes the next setPoster a rebind of an already attached
        // card.
        shadowOf(Looper.getMainLooper()).idle();

        card.setPoster(StubServer.url() + "/star/poster-2.png");
        boolean fetched = false;
        // Polls up to 60 times at 50 ms, about 3 s, idling the looper so posted load work runs and
        // scanning every recorded request; |= keeps a match once seen.
        for (int i = 0; i < 60 && !fetched; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (StubServer.Request request : StubServer.requests()) {
                fetched |= request.path.equals("/star/poster-2.png");
            }
        }
        assertTrue("the new poster is fetched", fetched);
    }
}
