/*
 * Each test builds a PicTabFocusRecycleView as an activity's content and drives it through
 * setData, addItemData, setViewPos, setItemLayout and requestFocus. The tests then check the child
 * views, the position getViewPos reports, and whether the view's focusHandler still has message 0
 * queued. setUpImages runs before every test so Fresco is ready before any item loads a picture.
 * Message 0 must stay queued only while a laid-out item is still awaited; it must be gone when
 * there is nothing at the position or once the list leaves the window.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list of picture tabs: its items, their layout, and the focus it hands to its remembered item. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class PicTabFocusRecycleViewTest {

    @Before
    public void setUpImages() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package has no native library folder, which SoLoader reads
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        // Robolectric gives each test a fresh application, so Fresco is initialised again before
        // every test rather than once per class.
        FrescoImageFetcherModule.getInstance().init(app);
    }

    @Test
    public void theListHandsItsFocusToTheRememberedItemWithoutAFocusListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PicTabFocusRecycleView tabs = new PicTabFocusRecycleView(screen);
        screen.setContentView(tabs);
        SparseArray<String> pictures = new SparseArray<>();
        pictures.put(0, "http://127.0.0.1:18080/img/t1.png");
        // The SparseArray is keyed by position, so this list gets one picture at position 0.
        tabs.setData(pictures);
        shadowOf(Looper.getMainLooper()).idle();

        // No focus listener is set on the list, and it still has to pass the focus to item 0,
        // which getViewPos then reports.
        assertTrue(tabs.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.hasFocus());
        assertEquals(0, tabs.getViewPos());
    }

    @Test
    public void anItemAddedBeforeAnyDataShowsInTheList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PicTabFocusRecycleView tabs = new PicTabFocusRecycleView(screen);
        screen.setContentView(tabs);
        // addItemData is called with no setData before it, so adding must also work on a list that
        // was never given data.
        tabs.addItemData("http://127.0.0.1:18080/img/t1.png", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getChildCount());
    }

    @Test
    public void aListWithNothingAtItsPositionStopsRetryingTheFocus() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PicTabFocusRecycleView empty = new PicTabFocusRecycleView(screen);
        screen.setContentView(empty);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list still accepts the focus, yet must leave no message 0 queued, since there
        // is no item to wait for.
        assertTrue(empty.requestFocus());
        assertFalse(empty.focusHandler.hasMessages(0));

        PicTabFocusRecycleView tabs = new PicTabFocusRecycleView(screen);
        screen.setContentView(tabs);
        tabs.addItemData("http://127.0.0.1:18080/img/t1.png", 0);
        // Position 3 is remembered while the only item sits at 0, so the focus has nothing to land
        // on and must not keep a message queued.
        tabs.setViewPos(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.requestFocus());
        assertFalse(tabs.focusHandler.hasMessages(0));
    }

    @Test
    public void aDetachedListDropsItsPendingFocusRetry() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PicTabFocusRecycleView tabs = new PicTabFocusRecycleView(screen);
        screen.setContentView(tabs);
        tabs.addItemData("http://127.0.0.1:18080/img/t1.png", 0);
        // The looper is not idled first, so the item is not laid out yet and requestFocus leaves
        // message 0 queued to try again.
        assertTrue(tabs.requestFocus());
        assertTrue(tabs.focusHandler.hasMessages(0));
        // Replacing the activity's content detaches the list, and detaching must remove the queued
        // message.
        screen.setContentView(new View(screen));
        assertFalse(tabs.focusHandler.hasMessages(0));
    }

    @Test
    public void itemsTakeTheLayoutSetForThem() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PicTabFocusRecycleView tabs = new PicTabFocusRecycleView(screen);
        screen.setContentView(tabs);
        // The layout is set before the item is added, so the item is inflated from
        // bottom_function_view and its rlBottomView can be found.
        tabs.setItemLayout(R.layout.bottom_function_view);
        tabs.addItemData("http://127.0.0.1:18080/img/t1.png", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tabs.getChildAt(0).findViewById(R.id.rlBottomView));
    }
}
