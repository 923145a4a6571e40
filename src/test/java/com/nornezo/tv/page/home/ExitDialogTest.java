/*
 * Checks the BACK key flow of HomeActivity on a 960x540 landscape configuration. After the tabs
 * load from the CMS, switchToPage moves to the third tab. BACK then returns the pager to item 0
 * and, from there, opens the exit dialog, whose recommendation titles arrive after it shows. Its
 * back button closes it and keeps the home; a second BACK reopens it, and its exit button finishes
 * the activity. Text checks walk the whole view tree, so the test polls until the expected texts
 * appear.
 */
package com.nornezo.tv.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class, qualifiers = "w960dp-h540dp-land") // the TV's screen, where the recommendations fit
@Category(TvAppTest.class)
public class ExitDialogTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /**
     * BACK on another tab returns to the recommendation tab (Home_Rec), then opens the exit dialog, which shows the
     * titles of the CMS's exit recommendation (stubs/data/cms/exit/recommend); "back" keeps the app, "exit" leaves it.
     */
    @Test
    public void backKeyReturnsToTheDefaultTabThenTheExitDialog() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitText(home, "电视剧");
        // The pager is read by reflection so its current item can be checked.
        ViewPager pager = ReflectionHelpers.getField(home, "mViewPage");
        home.switchToPage("电视剧");
        // Waiting for a title from that tab's blocks makes sure the switch has rendered before the
        // index is checked; item 2 is that tab.
        awaitText(home, "江南");
        assertEquals(2, pager.getCurrentItem());

        Dialog dialog = null;
        // At most four BACK presses, each given 100 ms of looper time. Until the dialog appears
        // the home must not finish, so BACK never exits straight from another tab.
        for (int i = 0; i < 4 && dialog == null; i++) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dialog = ShadowDialog.getLatestDialog();
            if (dialog == null) {
                assertFalse(home.isFinishing());
            }
        }
        // When the dialog appears, the pager is back on item 0.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dialog.isShowing());
        List<String> titles = new ArrayList<>();
        // The titles arrive after the dialog shows, so the dialog's own decor view is polled, up
        // to 100 rounds of 50 ms, until the last expected title is present.
        for (int i = 0; i < 100 && !titles.contains("白露"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            titles.clear();
            collect(dialog.getWindow().getDecorView(), titles);
        }
        // The collected titles are the failure message, so a failing run shows what the dialog
        // actually contained.
        assertTrue(titles.toString(), titles.containsAll(List.of("远山", "晚风", "白露")));
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // The pager is already on item 0, so a single BACK opens the dialog again.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    private static List<String> awaitText(HomeActivity home, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts.clear();
            collect(home.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first walk that adds the text of every TextView under the given view, nested groups
     * included, in child order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
