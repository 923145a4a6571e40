/*
 * Opens ActivityActSpecial through OldScreens with layout code Act_Subject_TP1 and waits until a
 * title from the first issue is on screen. It then checks that the top label names the current
 * issue and the bottom label names the next one. opensDetail clicks a shown item and reads the
 * intent the activity started, which must carry the detail layout code and that program's detail
 * address. D-pad down and up keys are sent straight to onKeyDown to step through the issues, and
 * the labels show the wrap-around from first to last.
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

/** The activity special (Act_Subject_TP1): an issue's programs above, the next issue's below. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityActSpecialTest {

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
        // Robolectric records each startActivity call. getNextStartedActivity removes and returns
        // the oldest recorded intent, so each call here consumes one.
        item.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
        // The data address is OldScreens.CMS followed by an @ and the detail query; for example,
        // id 1001 gives CMS + "@s=1000&p=wDetail&id=1001".
        assertEquals(OldScreens.CMS + "@s=1000&p=wDetail&id=" + id, next.getStringExtra(IntentConstant.DATAURI.value()));
    }

    @Test
    public void theActivitySpecialShowsAnIssueAndTheNextAndDownUpTurnThem() throws Exception {
        OldScreens.init();
        final ActivityActSpecial special = OldScreens.start(OldScreens.open(null, "Act_Subject_TP1", OldScreens.CMS + "special/act", null));
        // The issues are filled in only after the page's data arrives, so the test waits for a
        // known title before reading any texts.
        OldScreens.waitFor(() -> OldScreens.texts(special.getWindow().getDecorView()).contains("晨曦"));
        List<String> shown = OldScreens.texts(special.getWindow().getDecorView());
        // Printed for diagnosis; the assertion message carries the same list.
        System.out.println("ActivityActSpecial shows " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("晨曦", "长河")));
        assertEquals("第一期", ((android.widget.TextView) special.findViewById(R.id.topText)).getText().toString());
        assertEquals("第二期", ((android.widget.TextView) special.findViewById(R.id.bottomText)).getText().toString());
        opensDetail(special, OldScreens.item(special, "晨曦"), 1001);

        // down turns to the next issue; up from the first wraps to the last, whose next is the first again
        special.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("第二期", ((android.widget.TextView) special.findViewById(R.id.topText)).getText().toString());
        assertEquals("第三期", ((android.widget.TextView) special.findViewById(R.id.bottomText)).getText().toString());
        // From the second issue, the first up goes back to the first issue and the second wraps to
        // the last. With three issues, the last is the third, and its next shown at the bottom is
        // the first again.
        special.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        special.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("第三期", ((android.widget.TextView) special.findViewById(R.id.topText)).getText().toString());
        assertEquals("第一期", ((android.widget.TextView) special.findViewById(R.id.bottomText)).getText().toString());
    }
}
