/*
 * Drives the paid-film flow against the stub servers. The list screen loads from the stub CMS, and
 * a click on its gallery starts the detail screen. The detail must show the title, director and
 * price texts, place the poster beside them, and refuse to play without a login. StubServer and
 * UpmStub start once for the class, before any screen opens, because both screens fetch over HTTP
 * as they start.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.widget.RotateGallery;
import com.nornezo.model.userlogin.DialogLogin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The paid films: the list (Quanqiubo_Movie_List) opens a film's detail (Quanqiubo_detail), whose price the billing
 * stand-in answers unpaid; playing it asks the user to log in first.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class QqbTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theListOpensAPaidFilmWhosePlayNeedsALogin() throws Exception {
        OldScreens.init();
        // OldScreens.open builds the intent from the layout code and data address, and
        // OldScreens.start launches it. The list then requests its data from the stub CMS.
        AcitivityQqbMovieList list = OldScreens.start(OldScreens.open(null, "Quanqiubo_Movie_List", StubServer.url() + "/cms/qqb/list?s=1000", null));
        RotateGallery gallery = list.findViewById(R.id.gallery);
        // The gallery has no adapter until the list's data has arrived, so a click before this
        // wait would reach no films.
        OldScreens.waitFor(() -> gallery.getAdapter() != null);

        // the endless gallery's positions wrap onto the two films: an odd one is the second
        gallery.performItemClick(null, Integer.MAX_VALUE / 2, 0);
        // Robolectric records a started activity instead of launching it. The intent is taken from
        // that record here and launched by hand below.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StubServer.url() + "/cms/qqb/detail?id=2002", next.getStringExtra(IntentConstant.DATAURI.value()));

        AcitivityQqbDetail detail = OldScreens.start(next);
        TextView title = detail.findViewById(R.id.tv_title);
        TextView price = detail.findViewById(R.id.tv_single_pay);
        // Waits on both the price flag and a non-empty title, because the assertions below read
        // the title and the price text and either may be filled last.
        OldScreens.waitFor(() -> detail.priceQueried && title.length() > 0);
        assertEquals("远山", title.getText().toString());
        assertEquals("导 演：导演甲", ((TextView) detail.findViewById(R.id.tv_director)).getText().toString());
        assertEquals("会员免费，非会员5.0元观看", price.getText().toString());
        assertEquals("预览", ((TextView) detail.findViewById(R.id.tv_play)).getText().toString());
        // the poster's place beside the texts
        android.view.View poster = detail.findViewById(R.id.sdv_pic);
        // getLocationInWindow fills [x, y], and only x is compared. The title must begin at or to
        // the right of the poster's right edge, so the texts sit beside the poster, not under it.
        int[] at = new int[2], text = new int[2];
        poster.getLocationInWindow(at);
        title.getLocationInWindow(text);
        assertTrue(poster.getWidth() > 0 && poster.getHeight() > 0 && text[0] >= at[0] + poster.getWidth());

        detail.findViewById(R.id.tv_play).performClick();
        // The play button must open the login dialog instead of starting playback. The null
        // next-activity check below confirms that no player screen was launched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLogin);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
