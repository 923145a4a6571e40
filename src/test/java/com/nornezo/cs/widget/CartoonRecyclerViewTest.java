package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cartoon screen's tab list: a tab added to the list shows as its last item. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class CartoonRecyclerViewTest {

    @Test
    public void aTabAddedToTheListShowsAsItsLastItem() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonRecyclerView tabs = new CartoonRecyclerView(screen);
        tabs.setLayoutAndDrawable(R.layout.item_cartoon_tab, new ColorDrawable(), new ColorDrawable(), new ColorDrawable());
        screen.setContentView(tabs);
        tabs.setData(new ArrayList<>(Arrays.asList("动画", "儿歌")));
        shadowOf(Looper.getMainLooper()).idle();
        final int[] inserted = {-1, 0};
        tabs.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        tabs.addItemData("故事");
        // the list is told of one item inserted at its end, as its adapter's count grew by one
        assertEquals("[2, 1]", Arrays.toString(inserted));
        tabs.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getAdapter().getItemCount());
        View last = tabs.getLayoutManager().findViewByPosition(2);
        assertNotNull(last);
        assertEquals("故事", ((TextView) last.findViewById(R.id.tab_name)).getText().toString());
    }

    /** Up on the first tab goes to the last one, also when the last one is not laid out yet (one tab fills the list). */
    @Test
    public void upOnTheFirstTabGoesToTheLastOneNotLaidOutYet() {
        final int[] selected = {-1};
        CartoonRecyclerView tabs = threeTabsOnAScreen(selected);
        shadowOf(Looper.getMainLooper()).idle();
        View first = tabs.getLayoutManager().findViewByPosition(0);
        assertTrue(first.requestFocus());
        assertNull(tabs.getLayoutManager().findViewByPosition(2));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View last = tabs.getLayoutManager().findViewByPosition(2);
        assertTrue(last != null && last.hasFocus());
        assertEquals(2, tabs.getViewPos());
        assertEquals(2, selected[0]);
    }

    /** Down on the last tab of a scrolled list goes to the first tab shown, and that is the tab it keeps. */
    @Test
    public void downOnTheLastTabOfAScrolledListKeepsTheTabItFocuses() {
        final int[] selected = {-1};
        CartoonRecyclerView tabs = threeTabsOnAScreen(selected);
        tabs.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View last = tabs.getLayoutManager().findViewByPosition(2);
        assertTrue(last.requestFocus());
        last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        int shown = tabs.getLayoutManager().findFirstVisibleItemPosition();
        assertTrue(tabs.getLayoutManager().findViewByPosition(shown).hasFocus());
        assertEquals(shown, selected[0]);
        assertEquals(shown, tabs.getViewPos());
    }

    /** Three tabs shown on a screen; selected[0] takes each position that the list reports focused. */
    private static CartoonRecyclerView threeTabsOnAScreen(int[] selected) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonRecyclerView tabs = new CartoonRecyclerView(screen);
        tabs.setLayoutAndDrawable(R.layout.item_cartoon_tab, new ColorDrawable(), new ColorDrawable(), new ColorDrawable());
        tabs.setOnItemFocusChangeListener(pos -> selected[0] = pos);
        screen.setContentView(tabs);
        tabs.setData(new ArrayList<>(Arrays.asList("动画", "儿歌", "故事")));
        return tabs;
    }
}
