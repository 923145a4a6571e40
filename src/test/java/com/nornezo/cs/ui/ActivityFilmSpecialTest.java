/*
 * Opens one special's data under three layout codes through OldScreens and checks that each code
 * reaches its own screen class. For each screen it waits for the films to load and compares the
 * shown texts. The first screen's film is also clicked to check the detail it opens, and the
 * stub's request log then shows the whole list was asked for in one page.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

/** The film specials (Movie_Subject_TP1, MOVIE_SUBJECT_TP2, News_Subject_TP1): a background and a row of films. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityFilmSpecialTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Clicking the view showing this text opens the detail of this program id. */
    static void opensDetail(Activity screen, View item, int id) {
        // The click must start the movie detail layout with the CMS detail address of the given
        // id, read from the screen's recorded intents.
        item.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=" + id, next.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void theFilmSpecialsShowTheirFilmsWithGradesAndOpenOne() throws Exception {
        OldScreens.init();
        // one special's data for its three layout codes; the whole list is asked at once (page 1, 200 a page)
        Class<?>[] screens = {ActivityFilmSpecial.class, ActivityNewFilmSpecial.class, ActivityShortVideoSpecial.class};
        // screens and codes are parallel arrays: code i must route to screen i.
        String[] codes = {"Movie_Subject_TP1", "MOVIE_SUBJECT_TP2", "News_Subject_TP1"};
        for (int i = 0; i < codes.length; i++) {
            // The same data URL serves all three codes, so only the layout code picks the screen
            // class.
            Intent intent = OldScreens.open(null, codes[i], OldScreens.CMS + "special/film?id=1", null);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            final Activity special = OldScreens.start(intent);
            OldScreens.waitFor(() -> OldScreens.texts(special.getWindow().getDecorView()).contains("长河"));
            List<String> shown = OldScreens.texts(special.getWindow().getDecorView());
            // The grade texts "8", ".5" and "9" must appear beside the titles on each screen.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("8", ".5", "长河", "9")));
            // Only the first screen's click is checked; 长河 is program 1002.
            if (i == 0) {
                System.out.println("ActivityFilmSpecial shows " + shown);
                opensDetail(special, OldScreens.item(special, "长河"), 1002);
            }
        }
        // StubServer logs every request, and one asking page 1 with psize 200 shows the whole list
        // was fetched at once.
        assertTrue(StubServer.requests().stream().anyMatch(r -> "id=1&page=1&psize=200".equals(r.query)));
    }
}
